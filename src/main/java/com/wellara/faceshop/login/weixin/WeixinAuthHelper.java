/*
 * Wraps the WeChat open SDK to check whether WeChat is installed and to send a login authorization
 * request. getInstance keeps one shared helper, created from the first Activity passed in and held
 * through a SoftReference, and builds the IWXAPI from that Activity. Activities passed in later
 * calls are ignored. sendAuthRequest registers the app id before sending and shows a toast when
 * sendReq returns false.
 */
package com.wellara.faceshop.login.weixin;

import android.app.Activity;

import com.ralmevia.common.util.toast.ToastUtil;
import com.wellara.faceshop.R;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.SoftReference;

/**
 * Description : 微信授权管理类
 */
public class WeixinAuthHelper {

    public static String appId = "YOUR_WECHAT_APP_ID";
    public static String appSecret = "YOUR_WECHAT_APP_SECRET";

    private static WeixinAuthHelper instance;
    private IWXAPI api;
    private SoftReference<Activity> activityRef;

    public static synchronized WeixinAuthHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new WeixinAuthHelper(activity);
        }
        return instance;
    }

    public WeixinAuthHelper(Activity activity) {
        activityRef = new SoftReference<>(activity);
        // With a null Activity no api is created, and isWeixinInstalled and sendAuthRequest then
        // dereference null.
        if (activityRef != null && activityRef.get() != null) {
            api = WXAPIFactory.createWXAPI(activityRef.get(), appId, false);
        }
    }

    public boolean isWeixinInstalled() {
        return api.isWXAppInstalled();
    }

    public void sendAuthRequest() {
        api.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        if (!api.sendReq(req)) {
            ToastUtil.show(ContextHolder.getString(R.string.login_goto_checkwx));
        }
    }

}
