/* Stand-in for the aggregator SDK (the host that loads the channel container); not the real SDK. */
package com.gartavia.callback;

public interface OnInitCallBack {
    void onInitSuccess(Object result);
    void onInitFailed(String code, String msg, String extra);
}
