/*
 * Stand-in for Umeng's UMConfigure (com.umeng.commonsdk, not served): keeps the app key and channel it is started with.
 */
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.socialize.utils.ContextUtil;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile String appKey;
    private static volatile String channel;

    public static void init(Context context, String key, String channelCode, int deviceType, String pushSecret) {
        ContextUtil.setContext(context);
        appKey = key;
        channel = channelCode;
    }
}
