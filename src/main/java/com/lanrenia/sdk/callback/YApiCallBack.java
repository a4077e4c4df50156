/*
 * Receives a request's outcome: the JSON object result and onErro must be implemented, while
 * string, boolean and array results do nothing by default.
 */
package com.lanrenia.sdk.callback;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class YApiCallBack {
    public abstract void onSuccess(JSONObject jsonObject);
    public void onSuccess(String msg){}
    public void onSuccess(boolean value){}
    public void onSuccess(JSONArray jsonArray){}
    public abstract void onErro(String msg);
}
