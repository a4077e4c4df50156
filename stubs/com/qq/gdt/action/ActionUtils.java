/* Stand-in for the GDT ad-conversion SDK: it only logs each report (tag "GDT"); not the real SDK. */
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {

    public static void onLogin(String method, boolean success) {
        Log.i("GDT", "onLogin " + method + " " + success);
    }

    public static void onRegister(String method, boolean success) {
        Log.i("GDT", "onRegister " + method + " " + success);
    }

    public static void onPurchase(String type, String name, String id, int number, String channel,
                                  String currency, int value, boolean success) {
        Log.i("GDT", "onPurchase " + id + " " + number + " " + channel + " " + currency + " " + value + " " + success);
    }
}
