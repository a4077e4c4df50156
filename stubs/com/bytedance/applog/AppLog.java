/* Stand-in for the TT (applog) ad-conversion SDK: it only logs each report (tag "TT"); not the real SDK. */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    public static void init(Context context, InitConfig config) {
        Log.i("TT", "init " + config.appId + " " + config.channel);
        if (config.logger != null) {
            config.logger.log("applog started", null);
        }
    }

    public static void onResume(Context context) {
        Log.i("TT", "onResume");
    }

    public static void onPause(Context context) {
        Log.i("TT", "onPause");
    }
}
