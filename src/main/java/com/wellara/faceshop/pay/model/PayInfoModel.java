/*
 * Plain response model of public string fields used for a payment; it declares no methods.
 */
package com.wellara.faceshop.pay.model;

import com.ralmevia.common.base.BaseModel;

public class PayInfoModel extends BaseModel {
    public String order;
    public String noncestr;
    public String timestamp;
    public String partnerid;//商户号
    public String sign;
    public String prepayid;//预支付交易会话id
    public String mweb_url;//h5支付跳转url
}
