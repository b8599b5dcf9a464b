// Stand-in for the one-key login SDK (com.chuanglan.shanyan_sdk), a sign-in service that no
// registry serves.
// The texts of the authorisation page.
package com.chuanglan.shanyan_sdk.tool;

public class ShanYanUIConfig {
    private final String navText;
    private final String logBtnText;

    private ShanYanUIConfig(Builder b) {
        navText = b.navText;
        logBtnText = b.logBtnText;
    }

    public String getNavText() {
        return navText;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    public static class Builder {
        private String navText = "一键登录";
        private String logBtnText = "本机号码一键登录";

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
