// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize), which no registry serves.
// Nothing is shared from here: the call does nothing.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }
}
