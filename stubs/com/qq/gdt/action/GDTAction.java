/* Stand-in for the GDT ad-conversion SDK: it only logs each report (tag "GDT"); not the real SDK. */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {

    public static void init(Context context, String appId, String appKey) {
        Log.i("GDT", "init " + appId);
    }

    public static void logAction(String action) {
        Log.i("GDT", "logAction " + action);
    }

    public static void setUserUniqueId(String userId) {
        Log.i("GDT", "setUserUniqueId " + userId);
    }
}
