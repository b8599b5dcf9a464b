/*
 * Builds a request signature by turning the parameters into a sorted query string and HMAC-signing
 * it with the app key.
 */
package com.meldarix.wlhy.vhc.utils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {

    /**
     * 签名：参数按 key 排序拼成 k1=v1&k2=v2，用 appKey 做 HmacSHA256，结果为小写十六进制
     */
    public static String getSign(Map<String, String> params, String appKey) {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts keys by case-sensitive String order, so uppercase comes before lowercase,
        // and a null key throws.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) text.append('&');
            // Values are not URL-encoded and a null value becomes the text null, so {b=2, a=1}
            // signs "a=1&b=2".
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // %02x gives two digits for every byte, so the result is always 64 hex characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked crypto exceptions become unchecked ones for callers.
            throw new IllegalStateException(e);
        }
    }
}
