/* Stand-in for the KS (Kuaishou) ad-conversion SDK: it only logs each report (tag "KS"); not the real SDK. */
package com.kwai.monitor.log;

import android.util.Log;

public class TurboAgent {

    public static void init(TurboConfig config) {
        Log.i("KS", "init " + config.appId + " " + config.appChannel);
    }

    public static void onAppActive() {
        Log.i("KS", "onAppActive");
    }

    public static void onRegister() {
        Log.i("KS", "onRegister");
    }

    public static void onPageResume() {
        Log.i("KS", "onPageResume");
    }

    public static void onPagePause() {
        Log.i("KS", "onPagePause");
    }

    public static void onPay(int amount) {
        Log.i("KS", "onPay " + amount);
    }
}
