/*
 * Mirrors the basic-configuration JSON that BaseInfoManager stores, as four nested groups of flags
 * and strings exposed through getters only.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 基础配置
 */
public class BasicConfig {
    /**
     * A group stays null when its object is absent from the JSON, so callers must null-check the
     * group before reading its flags.
     */
    private ESignConfig eSignConfig;
    private CompanyConfig companyConfig;
    private CertConfig certConfig;
    private DataServiceConfig dataServiceConfig;

    public ESignConfig geteSignConfig() {
        return eSignConfig;
    }

    public CompanyConfig getCompanyConfig() {
        return companyConfig;
    }

    public CertConfig getCertConfig() {
        return certConfig;
    }

    public DataServiceConfig getDataServiceConfig() {
        return dataServiceConfig;
    }

    public static class ESignConfig {
        /**
         * Both flags read false when the JSON omits them.
         */
        private boolean enableEsign;
        private boolean signAuth;

        public boolean isEnableEsign() {
            return enableEsign;
        }

        public boolean isSignAuth() {
            return signAuth;
        }
    }

    public static class CompanyConfig {
        private boolean zjRealNameTag;

        public boolean isZjRealNameTag() {
            return zjRealNameTag;
        }
    }

    public static class CertConfig {
        /**
         * Three separate driver-certificate flags; each is false unless the JSON sets it true.
         */
        private boolean drivercard;
        private boolean drivercardRe;
        private boolean drivercardReReq;

        public boolean isDrivercard() {
            return drivercard;
        }

        public boolean isDrivercardRe() {
            return drivercardRe;
        }

        public boolean isDrivercardReReq() {
            return drivercardReReq;
        }
    }

    public static class DataServiceConfig {
        /**
         * Plain strings returned exactly as parsed; each is null when missing.
         */
        private String openId;
        private String accessKey;

        public String getOpenId() {
            return openId;
        }

        public String getAccessKey() {
            return accessKey;
        }
    }
}
