/* Stand-in for the TT (applog) ad-conversion SDK; not the real SDK. */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
