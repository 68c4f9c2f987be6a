/*
 * Declares a Click-type record linking order_id, item_id and button as strings; item_id carries
 * the same name as in the item-buy and item-detail records.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 调用支付
 */
@f(a = LogType.Click, b = false, c = TrackInshopPay.TRACK_CODE, d = false)
public class TrackInshopPay implements ProguardKeep {

    public static final String TRACK_CODE = "inshop_pay";

    /**
     * 订单id
     */

    public String order_id = "";
    /**
     * 道具id
     */

    public String item_id = "";
    /**
     * 购买按钮来源
     */

    public String button = "";
}
