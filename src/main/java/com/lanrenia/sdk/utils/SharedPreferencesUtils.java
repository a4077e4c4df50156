/*
 * Stores and reads the login token, account and password as plain strings in one private
 * preferences file named "sykj", each under its own key. Each writer saves with apply(), so the
 * value is in memory at once and written to disk in the background. Each reader returns an empty
 * string, not null, when its key was never written.
 */
package com.lanrenia.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public static void putAccessToken(Context context, String accessToken) {
        SharedPreferences preferences = context.getSharedPreferences("sykj", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("accessToken", accessToken);
        // apply() does not block the caller, so a read right after this call already sees the new
        // token.
        editor.apply();
    }

    public static String getAccessToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sykj", Context.MODE_PRIVATE);
        // Callers get an empty string, not null, before the first login has stored a token.
        return preferences.getString("accessToken",  "");
    }

    public static void pustAccount(Context context, String account) {
        SharedPreferences preferences = context.getSharedPreferences("sykj", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("account", account);
        editor.apply();
    }

    /**
     * Stored as given, in the same file as the account.
     */
    public static void pustPass(Context context, String pass) {
        SharedPreferences preferences = context.getSharedPreferences("sykj", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pass", pass);
        editor.apply();
    }

    public static String getUsrAccont(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sykj", Context.MODE_PRIVATE);
        return preferences.getString("account", "");
    }

    public static String getPass(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sykj", Context.MODE_PRIVATE);
        return preferences.getString("pass", "");
    }

}
