/*
 * Builds random strings of letters and digits, drawing each character uniformly from a
 * 62-character set through one shared SecureRandom.
 */
package com.lanrenia.sdk.utils;

import java.security.SecureRandom;

public class RandomString {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    //随机密码：字母和数字
    public static String generateString(int length) {
        // A length of zero or less skips the loop and returns an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
