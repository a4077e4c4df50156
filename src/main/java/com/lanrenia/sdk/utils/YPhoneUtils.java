package com.lanrenia.sdk.utils;

public class YPhoneUtils {

    //手机号码0
    public static boolean isMobile0(String phone) {
        if (phone != null && !"".equals(phone)) {
            if (phone.length() == 11) {
                return true;
            }
        }
        return false;
    }

}
