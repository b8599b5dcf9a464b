/*
 * Validates a phone number after trimming; matches() needs the whole text to fit, so "138 1234
 * 5678" returns 2.
 */
package com.meldarix.wlhy.vhc.engine.impl;

/**
 * 手机号检查：1 为空，2 格式不对（大陆手机号 1[3-9] 开头的 11 位数字），0 正确
 */
public class PhoneCheck {

    public static int check(String phone) {
        if (phone == null || phone.trim().length() == 0) {
            return 1;
        }
        return phone.trim().matches("1[3-9]\\d{9}") ? 0 : 2;
    }
}
