package com.lanrenia.sdk.callback;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class YApiCallBack {
    public abstract void onSuccess(JSONObject jsonObject);
    public void onSuccess(String msg){}
    public void onSuccess(boolean msg){}
    public void onSuccess(JSONArray jsonObject){}
    public abstract void onErro(String msg);
}
