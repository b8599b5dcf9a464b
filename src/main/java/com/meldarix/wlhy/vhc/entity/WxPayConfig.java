/*
 * Holds the parameters for a WeChat Pay app request: app id, partner id, prepay id, package,
 * nonce, timestamp and signature. All seven are strings with getters only, so the timestamp is
 * also kept as text.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 微信支付参数
 */
public class WxPayConfig {
    private String appId;
    private String partnerid;
    private String prepay_id;
    private String package_sign;
    private String noncestr;
    private String timestamp;
    private String signature;

    public String getAppId() {
        return appId;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getPackage_sign() {
        return package_sign;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSignature() {
        return signature;
    }
}
