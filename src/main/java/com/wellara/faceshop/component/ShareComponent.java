/*
 * Sets up third-party sharing when the app starts: it registers the Weixin app id and secret with
 * the share platform config, gets the share API instance, and then starts the analytics SDK with
 * the Weixin app id, the channel code and a phone device type. The foreground and background
 * overrides only call the base methods.
 */
package com.wellara.faceshop.component;

import android.app.Application;
import android.support.annotation.NonNull;

import com.wellara.faceshop.channel.ChannelManager;
import com.wellara.faceshop.login.weixin.WeixinAuthHelper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

/**
 * 第三方分享相关初始化
 */
public class ShareComponent extends BaseComponent {

    @Override
    public void onAppCreate(@NonNull Application application) {
        super.onAppCreate(application);
        PlatformConfig.setWeixin(WeixinAuthHelper.appId, WeixinAuthHelper.appSecret);
        UMShareAPI.get(application);
        //友盟分享
        UMConfigure.init(application, WeixinAuthHelper.appId, ChannelManager.getChannelCode(), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }
}
