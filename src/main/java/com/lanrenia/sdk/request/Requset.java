/*
 * Performs blocking HTTP GET and POST calls to BaseURL and hands the JSON reply to a YApiCallBack
 * on the calling thread. Both methods send timestamp, platformTag, channelCode and deviceMac
 * headers, plus a sign header that signData builds from those values and the request parameters. A
 * reply must be an object with code and message. Code 200 passes data to the matching onSuccess
 * overload; other codes, HTTP errors and transport or parse failures go to onErro.
 */
package com.lanrenia.sdk.request;

import android.util.JsonWriter;

import com.lanrenia.sdk.callback.YApiCallBack;
import com.lanrenia.sdk.config.YConfig;
import com.lanrenia.sdk.utils.LogUtils;
import com.qq.gdt.action.util.Md5Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Requset {

    public static  String BaseURL = "https://api.sdkhost.example/";

    public static void get(String path, Map<String,String> params, YApiCallBack callBack){
        try {
            StringBuffer sbParams = new StringBuffer("?");
            TreeMap<String,String> waitSignParams = new TreeMap<>();
            for(Map.Entry<String,String> entry :params.entrySet()){
                // Keys and values are URL-encoded for the query but kept raw in waitSignParams, so
                // the signature covers the unencoded text.
                sbParams.append(URLEncoder.encode(entry.getKey(),"UTF-8")+"="+URLEncoder.encode(entry.getValue(),"UTF-8")+"&");
                waitSignParams.put(entry.getKey(),entry.getValue());
            }
            // Drops the last character: "?a=1&b=2&" becomes "?a=1&b=2", and with no params the
            // lone "?" is removed, leaving no query.
            String urlParam = sbParams.substring(0,sbParams.length()-1);
            URL requestUrl = new URL(BaseURL+path+urlParam);
            HttpURLConnection conn = (HttpURLConnection)requestUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Cache-Control","no-cache");
            TreeMap<String, String> heads = new TreeMap<String, String>();
            heads.put("timestamp",(System.currentTimeMillis()/1000)+"");
            heads.put("platformTag","1");
            heads.put("channelCode",(String)(YConfig.PARAMS.get("channelCode")));
            heads.put("deviceMac",(String)(YConfig.PARAMS.get("deviceId")));
            // Headers enter the same sorted map after the params, so a parameter with a header's
            // name is overwritten by the header value before signing.
            for(Map.Entry<String,String> entry :heads.entrySet()){
                waitSignParams.put(entry.getKey(),entry.getValue());
                conn.setRequestProperty(entry.getKey(),entry.getValue());
            }
            // appKey is never sent itself; it only enters the hash.
            String sign = signData(waitSignParams,(String)(YConfig.PARAMS.get("appKey")));
            LogUtils.i("request","签名为:"+sign);
            conn.setRequestProperty("sign",sign);
            conn.connect();
            // Only HTTP 200 reads the body; any other status reports its number through onErro.
            int code = conn.getResponseCode();
            if(code == HttpURLConnection.HTTP_OK){
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer sbReader = new StringBuffer();
                String line;
                while ((line = reader.readLine())!=null){
                    sbReader.append(line);
                }
                LogUtils.i("request",sbReader.toString());
                JSONObject jsonObject = new JSONObject(sbReader.toString());
                // If code or message is missing, the JSONException reaches the outer catch as a
                // parse error.
                int responseCode = jsonObject.getInt("code");
                String msg = jsonObject.getString("message");
                if(responseCode == 200){
                    // "data" may be an object, an array, a string or a boolean
                    try {
                        // Overloads are tried in order: object, array, string, boolean. Android's
                        // getString converts any present value to text, so the boolean step runs
                        // only when data is absent, and its exception then reaches the outer
                        // catch.
                        callBack.onSuccess(jsonObject.getJSONObject("data"));
                    }catch (JSONException e){

                        try {
                            callBack.onSuccess(jsonObject.getJSONArray("data"));
                        }catch (JSONException e1){
                            try {
                                callBack.onSuccess(jsonObject.getString("data"));
                            }catch (JSONException e2){
                                callBack.onSuccess(jsonObject.getBoolean("data"));
                            }
                        }

                    }
                }else{
                    callBack.onErro(msg);
                }

            }else{
                callBack.onErro("请求错误，"+code);
            }
        } catch (MalformedURLException e) {
            callBack.onErro("请求地址错误");
        } catch (IOException e) {
            callBack.onErro("链接不上服务器");
        } catch (JSONException e) {
            callBack.onErro("请求错误，数据解析异常");
        }
    }


    public static void post(String path, Map<String,String> params, YApiCallBack callBack){
        try {
            URL requestUrl = new URL(BaseURL+path);
            HttpURLConnection conn = (HttpURLConnection)requestUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Cache-Control","no-cache");
            TreeMap<String, String> heads = new TreeMap<String, String>();
            heads.put("timestamp",(System.currentTimeMillis()/1000)+"");
            heads.put("platformTag","1");
            heads.put("channelCode",(String)YConfig.PARAMS.get("channelCode"));
            heads.put("deviceMac",(String)YConfig.PARAMS.get("deviceId"));
            // Headers are set before params join heads, so only the four header values go out as
            // request properties.
            for(Map.Entry<String,String> entry :heads.entrySet()){
               conn.setRequestProperty(entry.getKey(),entry.getValue());
            }
            // Params are added after the headers, so a parameter with a header's name replaces
            // that header value in the signature, the reverse of get.
            for(Map.Entry<String,String> entry :params.entrySet()){
                heads.put(entry.getKey(),entry.getValue());
            }
            // Request properties must be set before connect, because HttpURLConnection rejects
            // changes once connected.
            conn.setRequestProperty("sign",signData(heads,(String)(YConfig.PARAMS.get("appKey"))));
            conn.connect();
            OutputStream outputStream = conn.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
            JsonWriter jsonWriter = new JsonWriter(bufferedWriter);
            jsonWriter.beginObject();
            for(Map.Entry<String,String> entry :params.entrySet()){
                jsonWriter.name(entry.getKey()).value(entry.getValue());
            }
            jsonWriter.endObject();
            jsonWriter.flush();
            jsonWriter.close();
            int code = conn.getResponseCode();
            if(code == HttpURLConnection.HTTP_OK){
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer sbReader = new StringBuffer();
                String line;
                while ((line = reader.readLine())!=null){
                    sbReader.append(line);
                }
                LogUtils.i("request",sbReader.toString());
                JSONObject jsonObject = new JSONObject(sbReader.toString());
                int responseCode = jsonObject.getInt("code");
                String msg = jsonObject.getString("message");
                if(responseCode == 200){
                    // Data is tried as an object, then an array, then a string. A failure at the
                    // string step reaches the outer catch as a parse error.
                    try {
                        callBack.onSuccess(jsonObject.getJSONObject("data"));
                    }catch (JSONException e){
                        try {
                            callBack.onSuccess(jsonObject.getJSONArray("data"));
                        }catch (JSONException e1){
                            callBack.onSuccess(jsonObject.getString("data"));
                        }
                    }
                }else{
                    callBack.onErro(msg);
                }

            }else{
                callBack.onErro("请求错误，"+code);
            }
        } catch (MalformedURLException e) {
            callBack.onErro("请求地址错误");
        } catch (IOException e) {
            callBack.onErro("链接不上服务器");
        } catch (JSONException e) {
            callBack.onErro("请求错误，数据解析异常");
        }
    }





    // Sorted key=value pairs joined by '&', followed by the app key, then MD5-hashed
    public static String signData(TreeMap<String, String> params,String appKey){
        // With params {b=2, a=1} and key K, the TreeMap order gives "a=1&b=2&appKey=K" before
        // hashing, and an empty map hashes just "appKey=K". Keys sort by String comparison, so
        // upper-case keys come before lower-case ones.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry :params.entrySet()) {
            sb.append(entry.getKey()+"="+entry.getValue()+"&");
        }
        sb.append("appKey="+appKey);
        return Md5Util.md5Hex(sb.toString());
    }




}
