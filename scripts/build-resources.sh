#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml): puts the AARs' classes into target/classes,
# builds the app's resources with aapt into target/resources.ap_ and the AARs' R classes into
# target/generated-sources/r, and tells Robolectric where the resources are.
# Usage: bash scripts/build-resources.sh FRAMEWORK_RES_APK
set -euo pipefail
framework=$1
target=$PWD/target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I "$framework" -F "$target/resources.ap_" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

# The committed src/main/java/com/sy/lzzj/gdt/R.java is the app's R: the generated one must agree
# with it on every name the two share, and is not compiled.
generated=$target/generated-sources/r/com/sy/lzzj/gdt/R.java
fields='/ class [a-z_]+ \{/ { type = $5 } /int [A-Za-z0-9_]+=/ { split($5, f, "[=;]"); print type "." f[1], f[2] }'
mismatch=$(join <(awk "$fields" src/main/java/com/sy/lzzj/gdt/R.java | sort) <(awk "$fields" "$generated" | sort) \
    | awk '$2 != $3')
if [ -n "$mismatch" ]; then
    echo "aapt gave these resources other numbers than R.java (fix res/values/public.xml):" >&2
    echo "$mismatch" >&2
    exit 1
fi
rm "$generated"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
PROPS
