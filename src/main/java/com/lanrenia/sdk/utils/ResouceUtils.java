/*
 * Looks up resource ids by name in the given context's own package, so code can find layouts and
 * views without R references. getIdentifier returns 0 when no resource has that name.
 */
package com.lanrenia.sdk.utils;

import android.content.Context;

/**
 * 功能描述：按名称查找资源
 */
public class ResouceUtils {

    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
