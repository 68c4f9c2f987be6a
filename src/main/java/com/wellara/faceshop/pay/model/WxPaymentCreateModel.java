package com.wellara.faceshop.pay.model;

import com.ralmevia.common.base.BaseModel;

/**
 * The WeChat pay request fields the server signed for one order; WxPayManager copies them into
 * PayReq unchanged.
 */
public class WxPaymentCreateModel extends BaseModel {
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
