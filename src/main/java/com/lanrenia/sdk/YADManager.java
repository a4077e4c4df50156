/*
 * Forwards game start, login, registration, page visibility and payment events to one of three
 * ad-attribution SDKs, chosen by the channel name given at initialization. initADChannel stores
 * that name in the static channel field and initializes only the matching SDK. Every later method
 * reads channel and dispatches through an if/else chain, so each event reaches at most one SDK.
 * Events are dropped while channel is null or holds a name none of the branches match, so
 * initADChannel has to run before any event call.
 */
package com.lanrenia.sdk;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

/**
 * 功能描述：广告监测
 */
public class YADManager {
    /**
     * Set only by initADChannel and read by every event method; while it is null, every event call
     * does nothing. Names are compared case-sensitively with equals, so "gdt" matches no branch.
     */
    private static String channel=null;

    /**
     * 广告渠道初始化
     * @param context
     * @param appId
     * @param appKey
     * @param channelName
     */
    public static void initADChannel(Context context,String appId,String appKey,String channelName){
        // A null name leaves both channel and all SDKs untouched. A non-null name is stored even
        // when it matches none of the three branches, and every event is then dropped.
        if(channelName!=null){
            channel=channelName;
            if(channelName.equals("GDT")) {
                GDTAction.init(context, appId, appKey);
            }else if(channelName.equals("TT")){
                // The channel name itself, always "TT" on this path, becomes the config's channel
                // value; appKey is not used for this channel.
                InitConfig config = new InitConfig(appId, channelName);
                config.setUriConfig(0); //设置请求域名，0 为默认（中国国内）
                config.setLogger(new ILogger() { // 接入此方法，方便日志定位
                    @Override
                    public void log(String s, Throwable throwable) {
                        Log.d("sykj",s,throwable);
                    }
                });  // 设置日志打印代理
                config.setAbEnable(true); //设置是否开启 Abtest 能力
                config.setAutoStart(true);
                config.setEnablePlay(true); // 设置是否开启 Play 自定义事件采集功能
                AppLog.init(context, config);
            }else if(channelName.equals("KS")){
                // For KS, appKey is passed as the app name, while the channel label and debug mode
                // are fixed values; channelName only selects this branch.
                TurboConfig config = TurboConfig.TurboConfigBuilder
                        .create(context)
                        .setAppId(appId)
                        .setAppName(appKey)
                        .setAppChannel("快手")
                        .setEnableDebug(true)
                        .build();
                TurboAgent.init(config);
            }
        }
    }

    /***
     * 游戏启动
     */
    public static void  appStart(){
        // Only GDT and KS have a start branch; with TT this call does nothing.
        if(channel!=null){
            if(channel.equals("GDT")) {
                GDTAction.logAction("START_APP");
            }else if(channel.equals("KS")){
                // 激活APP
                TurboAgent.onAppActive();
            }
        }
    }

    /***
     * 微信登陆
     */
    public static void  wxLogin(){
        // Login events are sent only to GDT and TT; KS has no branch here.
        if(channel!=null){
            if(channel.equals("GDT")) {
                ActionUtils.onLogin("微信登录", true);
            }else if(channel.equals("TT")){
                GameReportHelper.onEventLogin("wx",true);
            }
        }
    }
    /**
     * 微信注册
     */
    public static void wxRegist(){
        if(channel!=null){
            if(channel.equals("GDT")) {
            ActionUtils.onRegister("微信注册", true);
            }else if(channel.equals("TT")){
                GameReportHelper.onEventRegister("wx",true);
            }else if(channel.equals("KS")){
                // 账号注册
                TurboAgent.onRegister();
            }
        }
    }
    /***
     * 手机登录
     */
    public static void mobileLogin(){
        // Under TT, mobile login and mobile registration both use the "mobile_login" label. Under
        // KS this login goes through onRegister, the same call that the registration methods use.
        if(channel!=null){
            if(channel.equals("GDT")) {
                ActionUtils.onLogin("手机号码登录", true);
            }else if(channel.equals("TT")){
                GameReportHelper.onEventLogin("mobile_login",true);
            }else if(channel.equals("KS")){
                // 账号注册
                TurboAgent.onRegister();
            }
        }
    }

    /**
     * 号码注册
     */
    public static void mobileRegist(){
        if(channel!=null){
            if(channel.equals("GDT")) {
                ActionUtils.onRegister("手机号码注册", true);
            }else if(channel.equals("TT")){
                GameReportHelper.onEventRegister("mobile_login",true);
            }else if(channel.equals("KS")){
                // 账号注册
                TurboAgent.onRegister();
            }
        }
    }

    /**
     * token 登陆
     */
    public static void tokenLogin(){
        if(channel!=null){
            if(channel.equals("GDT")) {
                ActionUtils.onLogin("token登录", true);
            }else if(channel.equals("TT")){
                GameReportHelper.onEventLogin("token_login",true);
            }
        }
    }

    /**
     * Pairs with onPagePause. Only KS and TT receive page visibility; TT is given the Context and
     * KS is not. The method returns early when no channel is set.
     */
    public static void  onPageResume(Context context){
        if(channel==null){
            return;
        }
        if(channel.equals("KS")){
            TurboAgent.onPageResume();
        }else if(channel.equals("TT")){
            AppLog.onResume(context);
        }
    }
    public static void onPagePause(Context context){
        if(channel==null){
            return;
        }
        if(channel.equals("KS")){
            TurboAgent.onPagePause();
        }else if(channel.equals("TT")){
            AppLog.onPause(context);
        }
    }



    /**
     * 微信支付
     * @param productNo
     * @param price
     */
    public static void wxpay(String productNo,int price){
        // Each SDK gets a different amount. GDT gets price unchanged, while TT and KS get
        // price/100 with integer division. For example, 650 reports 650 to GDT and 6 to TT and KS,
        // and any price below 100 reports 0 to those two.
        if(channel!=null){
            if(channel.equals("GDT")) {
                ActionUtils.onPurchase("充值", "星河游戏充值", productNo, 1,
                        "微信支付", "CNY", price, true);
            }else if(channel.equals("TT")){
                GameReportHelper.onEventPurchase("recharge","recharge",productNo,1,"weChatPay","CNY",true,price/100);
            }else if(channel.equals("KS")){
                TurboAgent.onPay(price/100);
            }
        }
    }
    /**
     * 支付宝支付
     * @param productNo
     * @param price
     */
    public static void aliPay(String productNo,int price){
        // Unlike wxpay, TT and KS get price unchanged here. GDT gets price*0.8, truncated to an
        // int, except when price is exactly 1. For example, 100 reports 80, 7 reports 5 (5.6
        // truncated) and 1 reports 1.
        if(channel!=null){
            if(channel.equals("GDT")) {
                ActionUtils.onPurchase("充值", "星河游戏充值", productNo, 1,
                        "支付宝支付", "CNY", price==1?1:(int)(price*0.8), true);
            }else if(channel.equals("TT")){
                GameReportHelper.onEventPurchase("recharge","recharge",productNo,1,"aliPay","CNY",true,price);
            }else if(channel.equals("KS")){
                TurboAgent.onPay(price);
            }
        }
    }
}
