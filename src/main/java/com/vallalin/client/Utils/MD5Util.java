/*
 * Hashes the UTF-8 bytes of a string with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.vallalin.client.Utils;

import java.security.MessageDigest;

/**
 * MD5 工具
 */
public class MD5Util {

    /**
     * 32 位小写 MD5
     */
    public static String string2MD5(String inStr) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(inStr.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                // Writes the high nibble, then the low one; masking with 0xf drops the sign bits,
                // so byte -1 becomes "ff".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including null input, is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
