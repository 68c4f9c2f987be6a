/*
 * Declares a Click-type record with live_id and pk_area, matching the pk-select record field for
 * field; both strings stay empty until assigned.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 开始pk邀请
 */
@f(a = LogType.Click, b = false, c = TrackLivePkStart.TRACK_CODE, d = false)
public class TrackLivePkStart implements ProguardKeep {

    public static final String TRACK_CODE = "live_pk_start";

    /**
     * 直播id
     */

    public String live_id = "";
    /**
     * pk区域
     */

    public String pk_area = "";
}
