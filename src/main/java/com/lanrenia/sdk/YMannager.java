/*
 * Public entry point of the SDK. init records the device id and app identifiers in the shared
 * YConfig.PARAMS map and starts Api initialization. login opens YLoginActivity, and logout clears
 * the user held in YConfig. A login requested while YConfig.isInit is false is parked in
 * YConfig.login and loginCallBack, then retried at the end of init. The user getters and pay
 * depend on YConfig.yUser, which they only read.
 */
package com.lanrenia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrenia.sdk.activity.YLoginActivity;
import com.lanrenia.sdk.callback.YGameInitCallBack;
import com.lanrenia.sdk.callback.YGameLoginCallBack;
import com.lanrenia.sdk.config.YConfig;
import com.lanrenia.sdk.request.Api;
import com.lanrenia.sdk.utils.SharedPreferencesUtils;
import com.lanrenia.sdk.utils.YUtils;
import com.lanrenia.sdk.view.floatview.FloatPresentImpl;

public class YMannager {

    /**
     * Holds the callback passed to init; logoutCallBack is separate and is set only through
     * setLogoutCallback.
     */
    public static YGameInitCallBack callBack;
    public static YGameInitCallBack logoutCallBack;
    /**
     * Holds a callback parked by login while the SDK is not initialized, so init can hand it back
     * to login.
     */
    public static YGameLoginCallBack loginCallBack;


    public static void setLogoutCallback(YGameInitCallBack logoutCB) {
        YMannager.logoutCallBack = logoutCB;
    }
    /**
     * 初始化sdk
     * @param context
     * @param appId
     * @param key
     */
    public  static void init(Context context , String appId, String key, YGameInitCallBack callBack){
        // Any null argument marks the SDK as not initialized and returns, so later login calls are
        // only parked.
        if(appId==null||key==null||callBack==null||context==null) {
            YConfig.isInit=false;
           return;
        }
        YConfig.PARAMS.put("deviceId", YUtils.getDeviceId(context));
        YConfig.PARAMS.put("channelCode",appId);
        YConfig.PARAMS.put("appKey",key);
        YMannager. callBack=callBack;
        YUtils.getInstance(context);
        Api.init(context, callBack);
        // Retries a login requested before init. login re-checks isInit, so if it is still false
        // the request is parked again.
        if(YConfig.login){
            YMannager.login(context,loginCallBack);
        }
    }

    /**
     * 获取客户code
     * @return
     */
    public static String getUserCode(){
        // Returns null and shows a message when no user is set, so callers have to handle a null
        // code.
        if(YConfig.yUser==null){
            YUtils.yUtils.showString("用户未登录");
            return null;
        }else {
            return YConfig.yUser.getUserCode();
        }

    }

    /**
     * 获取token
     * @return
     */
    public static String getUserToken(){
        if(YConfig.yUser==null){
            YUtils.yUtils.showString("用户未登录");
            return null;
        }else {
            return YConfig.yUser.getToken();
        }

    }


    /**
     * 登陆
     * @param context
     */
    public static void login(Context context, YGameLoginCallBack yGameCallBack){
        // The pending flag is cleared before launching, so a later init does not open the login
        // screen a second time. The callback goes to YUtils.yUtils rather than to loginCallBack.
        if(!YConfig.isInit){
            YConfig.login=true;
            loginCallBack=yGameCallBack;
        }else {
            YConfig.login=false;
            YUtils.yUtils.loginCallBack=yGameCallBack;
            Intent intent=new Intent(context, YLoginActivity.class);
            context.startActivity(intent);
        }

    }

    /**
     * 登出成功
     *
     * @param context
     */
    public static void logout(Context context) {
        // Without an initialized SDK and a current user, this returns before touching any state,
        // so logoutCallBack fires only when a user was actually cleared.
        if (!YConfig.isInit || YConfig.yUser == null) {
            return;
        }
        YConfig.yUser=null;
        YConfig.isVip=false;
        SharedPreferencesUtils.putAccessToken(context,"");

        if (logoutCallBack != null) {
            logoutCallBack.onSuccess();
        }
    }



    /**
     * 支付
     * @param activity
     * @param productNo
     * @param productPrice
     * @param attach
     */
    public static void pay(Activity activity, final String productNo, String productPrice, String attach ){
      // An order is requested only while a user is set; otherwise the error goes through sendErro
      // and no request is made.
      if(YConfig.yUser==null){
          YUtils.yUtils.sendErro("用户未登录");
      }else {
          Api.order(activity,productNo,productPrice,attach);
      }
    }

    /**
     * 设置悬浮窗
     */
    public static void showFloat(Activity activity){
        FloatPresentImpl.getInstance().showFloatBtn(activity);
    }

    /**
     * 隐藏悬浮窗
     */
    public static void hideFloat(){
        FloatPresentImpl.getInstance().destoryFloat();
    }
}
