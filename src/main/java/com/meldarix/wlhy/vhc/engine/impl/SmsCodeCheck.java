/*
 * Validates verification codes through one private routine. It trims the code, reports blank as 1,
 * then requires the whole code to fit a pattern, so "12345" passes check but fails checkCertCode.
 */
package com.meldarix.wlhy.vhc.engine.impl;

/**
 * 短信验证码检查：0 正确，1 为空，2 格式不对
 */
public class SmsCodeCheck {

    // 登录验证码：4-6 位数字
    public static int check(String code) {
        return check(code, "\\d{4,6}");
    }

    // 电子账户认证验证码：6 位数字
    public static int checkCertCode(String code) {
        return check(code, "\\d{6}");
    }

    private static int check(String code, String regex) {
        if (code == null || code.trim().length() == 0) {
            return 1;
        }
        return code.trim().matches(regex) ? 0 : 2;
    }
}
