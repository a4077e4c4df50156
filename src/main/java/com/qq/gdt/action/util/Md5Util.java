/*
 * Computes MD5 digests and turns them into lowercase hex strings. A null or empty input gives a
 * null digest, and the hex conversion then returns null instead of a string.
 */
package com.qq.gdt.action.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5Hex(String src) {
        // getBytes uses the platform default charset, so non-ASCII text can hash differently
        // across devices.
        return md5HexOfBytes(src.getBytes());
    }

    public static String md5HexOfBytes(byte[] srcBytes) {
        return toHexString(md5(srcBytes));
    }

    private static byte[] digest(byte[] srcBytes, String algorithm) {
        byte[] encodedBytes = null;
        if (srcBytes != null && srcBytes.length > 0) {
            try {
                MessageDigest messageDigest = MessageDigest
                        .getInstance(algorithm);
                messageDigest.update(srcBytes);
                encodedBytes = messageDigest.digest();
            } catch (NoSuchAlgorithmException e) {
                // The error is only logged, so the caller sees a null digest.
                ErrorLogger.logError(e.getMessage());
            }
        }
        return encodedBytes;
    }

    public static byte[] md5(byte[] srcBytes) {
        return digest(srcBytes, "MD5");
    }

    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6',
            '7','8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHexString(byte[] srcBytes) {
        String desString = null;
        if (srcBytes != null) {
            int sLen = srcBytes.length;
            if (sLen > 0) {
                // Each byte becomes two hex characters, so a 16-byte MD5 digest becomes 32
                // characters.
                char[] desChars = new char[sLen << 1];
                int desIndex = 0;
                for (int i = 0; i < sLen; i++) {
                    // For example, byte 0xAB (-85) is sign-extended to an int. >>>4 then &0xf
                    // gives 10 ('a'), and &0xf on the byte itself gives 11 ('b'), which yields
                    // "ab".
                    desChars[desIndex++] = hexDigits[(srcBytes[i] >>> 4) & 0xf];
                    desChars[desIndex++] = hexDigits[srcBytes[i] & 0xf];
                }
                desString = new String(desChars);
            }
        }
        return desString;
    }

}
