/*
 * Declares a Click-type record with a lone item_id field, the same shape as the item-buy record;
 * only TRACK_CODE separates them.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 道具详情点击
 */
@f(a = LogType.Click, b = false, c = TrackInshopItemDetail.TRACK_CODE, d = false)
public class TrackInshopItemDetail implements ProguardKeep {

    public static final String TRACK_CODE = "inshop_item_detail";

    /**
     * 道具id
     */

    public String item_id = "";
}
