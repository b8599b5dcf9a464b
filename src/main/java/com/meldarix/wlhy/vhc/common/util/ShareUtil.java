/*
 * Turns a share code back into its id pair.
 */
package com.meldarix.wlhy.vhc.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 分享口令：URL 安全的 Base64（可不带 =）编码的 "运单id,用户id"，在分享文本中写作 $口令$
 */
public class ShareUtil {

    /**
     * 解出 "运单id,用户id"；不是有效口令时返回 null
     */
    public static String decodeOrder(String code) {
        try {
            String text = new String(Base64.decode(code, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
            // The decoded text must be two runs of digits joined by one comma, such as 12,34.
            // Anything else, or invalid Base64, yields null.
            return text.matches("\\d+,\\d+") ? text : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
