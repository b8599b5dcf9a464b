/*
 * Turns Base64 ciphertext back into UTF-8 text, and any decoding, key or padding failure is thrown
 * to the caller.
 */
package com.meldarix.wlhy.vhc.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    /**
     * AES/CBC/PKCS5Padding 解密 Base64 密文，key 与 iv 各 16 字符
     */
    public static String decrypt(String cipherText, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV are UTF-8 bytes, so 16 ASCII characters give a 16-byte AES-128 key.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // A wrong key usually fails here with a padding error instead of returning garbage.
        byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
