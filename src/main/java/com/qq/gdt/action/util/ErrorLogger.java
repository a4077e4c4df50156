/*
 * Logs a message at error level under the GDTAction tag, and the + "" turns a null message into
 * "null".
 */
package com.qq.gdt.action.util;

import android.util.Log;

public class ErrorLogger {

    public static void logError(String msg) {
        Log.e("GDTAction", msg + "");
    }
}
