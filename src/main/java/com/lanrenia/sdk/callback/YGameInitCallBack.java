/*
 * Tells the host game that an action succeeded, with an optional error hook that does nothing by
 * default.
 */
package com.lanrenia.sdk.callback;

public abstract class YGameInitCallBack {
    public abstract void onSuccess();
    public void error(String msg){}
}
