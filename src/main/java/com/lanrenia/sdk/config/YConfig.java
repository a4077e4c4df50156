/*
 * Holds SDK-wide mutable state in static fields: PARAMS supplies channelCode, deviceId and appKey
 * to request signing, yUser holds the session, and isVip is set by Api.vip.
 */
package com.lanrenia.sdk.config;

import com.lanrenia.sdk.vo.YUser;

import java.util.HashMap;
import java.util.Map;

public class YConfig {


    //参数
    public static Map<String,Object> PARAMS = new HashMap<>();
    //成功初始化
    public static boolean isInit = false;
    //是否登陆
    public static boolean login = false;
    //用户信息
    public static YUser yUser = null;
    public static String code;
    public static Boolean isVip = false;
}
