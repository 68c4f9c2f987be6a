/*
 * Declares a Click-type record with no data fields; only the TRACK_CODE constant, reused in the
 * annotation, distinguishes it from the other records.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 答题pk对战列表点击统计
 */
@f(a = LogType.Click, b = false, c = TrackCrPkgameHis.TRACK_CODE, d = false)
public class TrackCrPkgameHis implements ProguardKeep {

    public static final String TRACK_CODE = "cr_pkgame_his";

}
