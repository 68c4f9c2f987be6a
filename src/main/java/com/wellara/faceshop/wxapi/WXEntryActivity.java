/*
 * Receives WeChat's answers through the open SDK's IWXAPI. onCreate and onNewIntent hand each
 * intent to handleIntent, which calls onReq or onResp; an intent it does not handle closes the
 * screen at once.
 */
package com.wellara.faceshop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellara.faceshop.login.WxLoginEvent;
import com.wellara.faceshop.login.weixin.WeixinAuthHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Called back by WeChat with the answer to WeixinAuthHelper.sendAuthRequest. A granted auth is
 * posted as WxLoginEvent, whose extras hold the code under "_wxapi_sendauth_resp_token"; any
 * other answer only closes this screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeixinAuthHelper.appId, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest intent WeChat delivered.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful auth answer is posted; a cancelled or refused one, or any other
        // command, just closes.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Bundle extras = new Bundle();
            // toBundle writes the answer's fields into extras, where the auth code is read back by
            // key; the whole bundle travels with the event too.
            resp.toBundle(extras);
            EventBus.getDefault().post(new WxLoginEvent(extras.getString("_wxapi_sendauth_resp_token"), extras));
        }
        finish();
    }
}
