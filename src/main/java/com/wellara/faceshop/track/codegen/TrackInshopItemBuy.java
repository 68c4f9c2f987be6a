/*
 * Declares a Click-type record whose only field, item_id, names the item as text and defaults to
 * an empty string.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 道具购买点击
 */
@f(a = LogType.Click, b = false, c = TrackInshopItemBuy.TRACK_CODE, d = false)
public class TrackInshopItemBuy implements ProguardKeep {

    public static final String TRACK_CODE = "inshop_item_buy";

    /**
     * 道具id
     */

    public String item_id = "";
}
