/*
 * Accepts a phone number when it is non-null and exactly 11 characters long; its characters are
 * not checked.
 */
package com.lanrenia.sdk.utils;

public class YPhoneUtils {

    //手机号码
    public static boolean isMobile(String phone) {
        if (phone != null && !"".equals(phone)) {
            if (phone.length() == 11) {
                return true;
            }
        }
        return false;
    }

}
