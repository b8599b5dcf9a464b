/*
 * Hashes text to a hex MD5 string.
 */
package com.meldarix.wlhy.vhc.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 32 位小写 MD5
     */
    public static String getMD5Str(String str) {
        try {
            // UTF-8 encoding makes the digest independent of the platform charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two characters and prints negative bytes unsigned, so 5
                // becomes 05 and -1 becomes ff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
