/*
 * Declares a Click-type record whose one field, live_id, holds the live id as text and defaults to
 * an empty string.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 直播间pk入口点击
 */
@f(a = LogType.Click, b = false, c = TrackLiveKitPk.TRACK_CODE, d = false)
public class TrackLiveKitPk implements ProguardKeep {

    public static final String TRACK_CODE = "live_kit_pk";

    /**
     * 直播id
     */

    public String live_id = "";
}
