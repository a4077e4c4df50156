/*
 * Turns SDK actions (startup, verification codes, logins, account switching, quick play, binding,
 * orders, payment checks, VIP lookup) into signed calls through Requset. Every entry point except
 * vip queues its call on one shared thread pool. Requset runs synchronously on that pool thread,
 * so the callbacks and the YUtils reports also run there. Replies are parsed by anonymous
 * YApiCallBack instances, which store the session in YConfig.yUser and order data in
 * YUtils.productInfo and then report through YUtils.yUtils sendSuccuss or sendErro. users,
 * bindMobile, selectUserVO and vip read YConfig.yUser, so a login, mobileRegister or fastGame must
 * have succeeded first; isPay reads the order data that order leaves behind.
 */
package com.lanrenia.sdk.request;

import android.app.Activity;
import android.content.Context;

import com.lanrenia.sdk.YADManager;
import com.lanrenia.sdk.YMannager;
import com.lanrenia.sdk.callback.YApiCallBack;
import com.lanrenia.sdk.callback.YGameInitCallBack;
import com.lanrenia.sdk.config.YConfig;
import com.qq.gdt.action.util.Md5Util;
import com.lanrenia.sdk.utils.RandomString;
import com.lanrenia.sdk.utils.SharedPreferencesUtils;
import com.lanrenia.sdk.utils.YUtils;
import com.lanrenia.sdk.vo.YUser;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {

    /**
     * ThreadPoolExecutor starts threads beyond its core size only when the queue refuses a task,
     * and this LinkedBlockingDeque is unbounded, so at most five threads run and further requests
     * wait in FIFO order.
     */
    static ExecutorService executorService = new ThreadPoolExecutor(5,10,1000,TimeUnit.SECONDS,new LinkedBlockingDeque<Runnable>());

    /**
     * Registers the game's order number and amount (a decimal string, later parsed by BigDecimal)
     * with the server. Only the String overload acts, because the reply's data is expected to be
     * the server's order number as text.
     */
    public static void order(final Activity activity, final String orderNo, final String amount, final String extrasParams) {
        YUtils.yUtils.activity = activity;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Map<String,String> params = new HashMap<>();
                params.put("productOrderId",orderNo);
                params.put("amount",amount);
                params.put("extrasParams",extrasParams);
                params.put("userCode", YMannager.getUserCode());
                Requset.post("/v1/pay/order",params, new YApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {


                    }

                    @Override
                    public void onSuccess(String msg) {
                        super.onSuccess(msg);
                        YUtils.yUtils.sendSuccuss(2,msg);
                        try {
                            // productInfo gathers both order numbers, the amount and the extras
                            // for isPay, which reads orderNo and amount from it. It is filled
                            // completely before isCharge runs, so that call sees the whole order.
                            YUtils.productInfo = new JSONObject();
                            YUtils.productInfo.put("productOrderNo",orderNo);
                            YUtils.productInfo.put("amount",amount);
                            YUtils.productInfo.put("extrasParams",extrasParams);
                            YUtils.productInfo.put("orderNo",msg);
                            YUtils.yUtils.isCharge();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErro(String msg) {
                        YUtils.yUtils.sendErro(msg);
                    }
                });
            }
        });

    }

    /**
     * Requests payment data for operateNo after storing the game callback and Activity on
     * YUtils.yUtils so replies can reach them. Object data is reported with kind 3 and string data
     * with kind 2.
     */
    public static void wxPay(final Activity activity, final String operateNo, final YGameInitCallBack yGameCallBack){
        YUtils.yUtils.yGameCallBack = yGameCallBack;
        YUtils.yUtils.activity = activity;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Map<String,String> params = new HashMap<>();
                params.put("operateNo",operateNo);
                Requset.post("/v1/pay/wxPay",params, new YApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        YUtils.yUtils.sendSuccuss(3,jsonObject);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        super.onSuccess(msg);
                        YUtils.yUtils.sendSuccuss(2,msg);
                    }

                    @Override
                    public void onErro(String msg) {
                        YUtils.yUtils.sendErro(msg);
                    }
                });
            }
        });
    }

    /**
     * Uses an empty parameter map, so Requset.get sends no query string and signs only the four
     * header values. Object data is reported with kind 4; a string reply produces no report.
     */
    public static void init(final Context context, final YGameInitCallBack yGameCallBack) {
        YUtils.yUtils.yGameCallBack = yGameCallBack;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Map<String,String> params = new HashMap<>();
                Requset.get("/v1/init/",params, new YApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        YUtils.yUtils.sendSuccuss(4,jsonObject);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        super.onSuccess(msg);

                    }

                    @Override
                    public void onErro(String msg) {
                        YUtils.yUtils.sendErro(msg);
                    }
                });
            }
        });

    }

    /**
     * Asks the server to send a code to mobile. No Activity is stored here, so reports go through
     * whatever YUtils.yUtils already holds.
     */
    public static void getCode(final String mobile) {

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Map<String,String> params = new HashMap<>();
                params.put("mobile",mobile);
                Requset.get("/v1/code/sendCode",params, new YApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        YUtils.yUtils.sendErro("获取验证码成功");
                    }

                    @Override
                    public void onErro(String msg) {
                        YUtils.yUtils.sendErro(msg);
                    }
                });
            }
        });


    }

    /**
     * Logs in by phone number and verification code, sending pass only as its MD5 hex. On success
     * YConfig.yUser is replaced, and the reply's single flag decides whether the host receives the
     * user or a kind 9 prompt.
     */
    public static void mobileRegister( final Activity activity,final String mobile, final String code, final String pass){
        YUtils.yUtils.activity = activity;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Map<String,String> params = new HashMap<>();
                params.put("mobile",mobile);
                params.put("code",code);
                params.put("pass",Md5Util.md5Hex(pass));
                Requset.post("/v2/user/mobileLogin",params, new YApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // The account and the unhashed pass are saved before any field is
                            // read. They therefore stay saved even when a missing field later
                            // turns the login into a parse failure.
                            SharedPreferencesUtils.pustAccount(activity,mobile);
                            SharedPreferencesUtils.pustPass(activity,pass);
                            YUser yUser = new YUser();
                            yUser.setToken(jsonObject.getString("token"));
                            yUser.setUserCode(jsonObject.getString("userCode"));
                            yUser.setRegister(jsonObject.getBoolean("register"));
                            YConfig.yUser = yUser;
                                // When single is true, the host gets the user with kind 1 and
                                // YADManager gets mobileRegist for a new account or mobileLogin
                                // otherwise. vip then runs on this same pool thread.
                                if(jsonObject.getBoolean("single")) {
                                    YUtils.yUtils.sendSuccuss(1, yUser);
                                    if(yUser.isRegister()){
                                        YADManager.mobileRegist();
                                    }else{
                                        YADManager.mobileLogin();
                                    }
                                    vip();
                                }else{
                                    YADManager.mobileLogin();
                                    YUtils.yUtils.sendSuccuss(9, "切换到选择用户界面");
                                }

                        } catch (JSONException e) {
                            YUtils.yUtils.sendErro("登录失败，数据解析异常");
                        }
                    }

                    @Override
                    public void onErro(String msg) {
                        YUtils.yUtils.sendErro(msg);
                    }
                });
            }
        });
    }
    

    /**
     * Password login by account name. It follows the same steps as mobileRegister, including
     * saving the unhashed pass and branching on single, but posts to a different path.
     */
    public static void login(final Activity activity, final String account, final String pass){
        YUtils.yUtils.activity = activity;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Map<String,String> params = new HashMap<>();
                params.put("account",account);
                params.put("pass",Md5Util.md5Hex(pass));
                Requset.post("/v2/user/login",params, new YApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            SharedPreferencesUtils.pustAccount(activity,account);
                            SharedPreferencesUtils.pustPass(activity,pass);
                            YUser yUser = new YUser();
                            yUser.setToken(jsonObject.getString("token"));
                            yUser.setUserCode(jsonObject.getString("userCode"));
                            yUser.setRegister(jsonObject.getBoolean("register"));
                            YConfig.yUser = yUser;
                                if(jsonObject.getBoolean("single")) {
                                    YUtils.yUtils.sendSuccuss(1, yUser);
                                    if(yUser.isRegister()){
                                        YADManager.mobileRegist();
                                    }else{
                                        YADManager.mobileLogin();
                                    }
                                    vip();
                                }else{
                                    YADManager.mobileLogin();
                                    YUtils.yUtils.sendSuccuss(9, "切换到选择用户界面");
                                }

                        } catch (JSONException e) {
                            YUtils.yUtils.sendErro("登录失败，数据解析异常");
                        }
                    }

                    @Override
                    public void onErro(String msg) {
                        YUtils.yUtils.sendErro(msg);
                    }
                });
            }
        });
    }

    /**
     * Passes the caller's callback straight to Requset.post, so its methods run on a pool thread.
     * If YConfig.yUser is null, the task throws on the pool thread and the callback is never
     * called.
     */
    public static void users(final YApiCallBack callback){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Map<String,String> params = new HashMap<>();
                params.put("userCode",YConfig.yUser.getUserCode());
                params.put("token",YConfig.yUser.getToken());
                Requset.post("/v2/user/users",params,callback);
            }
        });
    }

    /**
     * Like users, hands the raw result to the caller's callback and needs YConfig.yUser to be set.
     * pass is sent as MD5 hex.
     */
    public static void bindMobile(final String mobile, final String code, final String pass, final YApiCallBack callback){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Map<String,String> params = new HashMap<>();
                params.put("userCode",YConfig.yUser.getUserCode());
                params.put("token",YConfig.yUser.getToken());
                params.put("mobile",mobile);
                params.put("code",code);
                params.put("pass",Md5Util.md5Hex(pass));
                Requset.post("/v2/user/bindMobile",params,callback);
            }
        });
    }


    /**
     * String.valueOf turns a null userId into the text "null". The reply replaces YConfig.yUser,
     * the host gets kind 1 and VIP status is refreshed. Unlike login, there is no single check and
     * no YADManager event.
     */
    public static void selectUserVO(final Activity activity,final Long userId){
        YUtils.yUtils.activity = activity;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Map<String,String> params = new HashMap<>();
                params.put("userCode",YConfig.yUser.getUserCode());
                params.put("token",YConfig.yUser.getToken());
                params.put("userId",String.valueOf(userId));
                Requset.post("/v2/user/selectAccount",params, new YApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {

                            YUser yUser = new YUser();
                            yUser.setToken(jsonObject.getString("token"));
                            yUser.setUserCode(jsonObject.getString("userCode"));
                            yUser.setRegister(jsonObject.getBoolean("register"));
                            YConfig.yUser = yUser;
                                YUtils.yUtils.sendSuccuss(1, yUser);
                                vip();
                        } catch (JSONException e) {
                            YUtils.yUtils.sendErro("登录失败，数据解析异常");
                        }
                    }

                    @Override
                    public void onErro(String msg) {
                        YUtils.yUtils.sendErro(msg);
                    }
                });
            }
        });
    }


    public static void fastGame(final Activity activity){
        YUtils.yUtils.activity = activity;
        // The random 8-character password is made before queuing, so the same value is hashed for
        // the request and saved locally. The saved account name is the userCode the server
        // returns.
        final String pass = RandomString.generateString(8);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Map<String,String> params = new HashMap<>();
                params.put("pass",Md5Util.md5Hex(pass));
                Requset.post("/v2/user/fasterGame",params, new YApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {

                            YUser yUser = new YUser();
                            yUser.setToken(jsonObject.getString("token"));
                            yUser.setUserCode(jsonObject.getString("userCode"));
                            SharedPreferencesUtils.pustAccount(activity,yUser.getUserCode());
                            SharedPreferencesUtils.pustPass(activity,pass);
                            yUser.setRegister(jsonObject.getBoolean("register"));
                            YConfig.yUser = yUser;
                                // Both branches notify YADManager according to the register flag.
                                // single true reports kind 8 and refreshes VIP status; single
                                // false reports kind 9 and skips vip.
                                if(jsonObject.getBoolean("single")) {
                                    YUtils.yUtils.sendSuccuss(8, yUser);
                                    if(yUser.isRegister()){
                                        YADManager.mobileRegist();
                                    }else{
                                        YADManager.mobileLogin();
                                    }
                                    vip();
                                }else{
                                    YConfig.yUser = yUser;
                                    YUtils.yUtils.sendSuccuss(9, "切换到选择账户信息");
                                    if(yUser.isRegister()){
                                        YADManager.mobileRegist();
                                    }else{
                                        YADManager.mobileLogin();
                                    }
                                }

                        } catch (JSONException e) {
                            YUtils.yUtils.sendErro("登录失败，数据解析异常");
                        }
                    }

                    @Override
                    public void onErro(String msg) {
                        YUtils.yUtils.sendErro(msg);
                    }
                });
            }
        });
    }


    /**
     * On any success reply, passes the stored order to YADManager.wxpay. The lock is held only
     * while the task is queued, and the request itself runs later on a pool thread. productInfo
     * must already have been filled by order.
     */
    public static synchronized void isPay(final String orderNo) {

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Map<String,String> params = new HashMap<>();
                params.put("orderNo",orderNo);
                Requset.get("/v1/pay/isPay",params, new YApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        try {
                            // BigDecimal turns the amount into whole hundredths: "12.34" times 100
                            // gives 1234. intValue drops any remaining fraction, so "0.015" gives
                            // 1.
                            YADManager.wxpay(YUtils.productInfo.getString("orderNo"),new BigDecimal(YUtils.productInfo.getString("amount")).multiply(new BigDecimal(100)).intValue());
                            // productInfo is cleared only after the report is sent. A missing
                            // field throws JSONException first and leaves productInfo in place.
                            YUtils.productInfo = null;
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onSuccess(String msg) {
                        try {
                            YADManager.wxpay(YUtils.productInfo.getString("orderNo"),new BigDecimal(YUtils.productInfo.getString("amount")).multiply(new BigDecimal(100)).intValue());
                            YUtils.productInfo = null;
                        } catch (JSONException e) {
                        }

                    }

                    @Override
                    public void onErro(String msg) {
                    }
                });

            }
        });


    }


    /**
     * Calls Requset.get directly rather than queuing, so it blocks the calling thread. The login
     * flows call it from inside their callbacks, which already run on a pool thread.
     */
    public static void vip(){
        Map<String,String> params = new HashMap<>();
        params.put("userCode",YConfig.yUser.getUserCode());
        Requset.get("/v1/pay/vip",params, new YApiCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            // Android's JSONObject.getString turns a boolean value into text, so Requset.get
            // normally reaches the String overload first. Both overloads therefore set the flag.
            @Override
            public void onSuccess(boolean isVip) {
                YConfig.isVip = isVip;
            }

            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                // parseBoolean gives true only for "true" in any letter case; any other text, or
                // null, sets false.
                YConfig.isVip = Boolean.parseBoolean(msg);
            }

            @Override
            public void onErro(String msg) {

            }
        });
    }


}
