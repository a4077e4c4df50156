/*
 * Abstract callback whose single method signals a successful game login.
 */
package com.lanrenia.sdk.callback;

public abstract class YGameLoginCallBack {
    public abstract void onSuccess();
}
