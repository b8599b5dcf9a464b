/*
 * Fixed feature switches, each returning true, and factories for SDK credential holders whose
 * fields start empty; each factory call returns a new instance.
 */
package com.meldarix.wlhy.vhc.constant;

/**
 * 产品功能开关与第三方SDK的配置；密钥须由发布方填写，此处不提供
 */
public class ProductConfig {

    public static boolean NEED_USERMAJOR() {
        return true;
    }

    public static boolean NEED_ESIGN() {
        return true;
    }

    // 运单定位上报SDK
    public static boolean NEED_SDK() {
        return true;
    }

    public static UserMajorConfig userMajor() {
        return new UserMajorConfig();
    }

    public static EsignConfig eSign() {
        return new EsignConfig();
    }

    public static class UserMajorConfig {
        /**
         * Starts as ""; each userMajor() call returns fresh empty strings, so values set on one
         * instance are not seen by the next.
         */
        public String APP_ID = "";
        public String APP_KEY = "";
    }

    public static class EsignConfig {
        public String LICENSE_KEY = "";
        public String LICENSE = "";
    }
}
