/* Stand-in for the TT (applog) ad-conversion SDK: it only logs each report (tag "TT"); not the real SDK. */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    public static void onEventLogin(String method, boolean success) {
        Log.i("TT", "onEventLogin " + method + " " + success);
    }

    public static void onEventRegister(String method, boolean success) {
        Log.i("TT", "onEventRegister " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int number, String channel,
                                       String currency, boolean success, int amount) {
        Log.i("TT", "onEventPurchase " + id + " " + number + " " + channel + " " + currency + " " + success + " " + amount);
    }
}
