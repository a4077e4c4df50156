/*
 * Reports whether the current call is nested inside Instrumentation dispatching an application or
 * activity onCreate.
 */
package com.qq.gdt.action.util;

public class InstrumentationDetector {

    public static boolean isCalledFromInstrumentation() {
        boolean isInstrumentation = false;
        // Scans each frame of a fresh stack trace and stops at the first matching class and method
        // pair.
        for (StackTraceElement stackTraceElement : new Throwable()
                .getStackTrace()) {
            if (stackTraceElement.getClassName().equals(
                    "android.app.Instrumentation")
                    && (stackTraceElement.getMethodName().equals(
                    "callApplicationOnCreate") || stackTraceElement
                    .getMethodName().equals("callActivityOnCreate"))) {
                isInstrumentation = true;
                break;
            }
        }
        return isInstrumentation;
    }

}
