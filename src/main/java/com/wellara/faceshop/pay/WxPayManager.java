/*
 * Starts a WeChat app payment from a prepay order created by the server: getInstance refreshes the
 * shared API handle, and pay copies the order's fields into a PayReq and sends it through that
 * handle.
 */
package com.wellara.faceshop.pay;

import android.content.Context;

import com.wellara.faceshop.login.weixin.WeixinAuthHelper;
import com.wellara.faceshop.pay.model.WxPaymentCreateModel;
import com.meelive.ingkee.base.utils.log.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayManager {

    private static WxPayManager instance;
    private static IWXAPI wxApi;

    public static WxPayManager getInstance(Context context) {
        if (instance == null) {
            instance = new WxPayManager();
        }
        // The singleton is created once, but wxApi is rebuilt on every call with the latest
        // context, so pay uses whichever handle the last getInstance call created.
        wxApi = WXAPIFactory.createWXAPI(context, WeixinAuthHelper.appId);
        return instance;
    }

    /**
     * Requires a prior getInstance call, since wxApi starts out null.
     */
    public void pay(WxPaymentCreateModel model) {
        // 1.预付款结果
        // 2.调用微信支付
        Logger.print(true, "wxPay:orderId:prepayid:" + model.prepayid +
                "noncestr:" + model.noncestr +
                "timestamp:" + model.timestamp +
                "partnerid" + model.partnerid, new Object[0]);

        wxApi.registerApp(WeixinAuthHelper.appId);

        PayReq payReq = new PayReq();

        payReq.appId = WeixinAuthHelper.appId;

        payReq.partnerId = model.partnerid;
        payReq.prepayId = model.prepayid;
        // Fixed package value that WeChat's app payment request expects.
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = model.noncestr;
        payReq.timeStamp = model.timestamp;
        payReq.sign = model.sign;

        Logger.print(true, "genPayReq", new Object[0]);

        wxApi.registerApp(WeixinAuthHelper.appId);
        wxApi.sendReq(payReq);
    }

}
