/*
 * Declares a Click-type record with live_id and pk_area; the pk-start record has the identical two
 * fields, so only TRACK_CODE separates them.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * pk房间选择
 */
@f(a = LogType.Click, b = false, c = TrackLivePkSelect.TRACK_CODE, d = false)
public class TrackLivePkSelect implements ProguardKeep {

    public static final String TRACK_CODE = "live_pk_select";

    /**
     * 直播id
     */

    public String live_id = "";
    /**
     * pk区域
     */

    public String pk_area = "";
}
