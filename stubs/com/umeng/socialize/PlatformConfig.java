/*
 * Stand-in for Umeng share's PlatformConfig (com.umeng.socialize, not served): keeps the WeChat keys.
 */
package com.umeng.socialize;

public class PlatformConfig {
    private static volatile String weixinId;
    private static volatile String weixinSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }
}
