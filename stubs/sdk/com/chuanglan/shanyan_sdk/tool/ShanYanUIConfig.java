// Stand-in for the one-key login SDK (com.chuanglan.shanyan_sdk), a sign-in service that no
// registry serves.
// The texts of the authorisation page.
package com.chuanglan.shanyan_sdk.tool;

public class ShanYanUIConfig {
    public String getNavText() {
        return "一键登录";
    }

    public String getLogBtnText() {
        return "本机号码一键登录";
    }

    public static class Builder {
        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
