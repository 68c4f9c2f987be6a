/*
 * Declares a Basic-type record with no fields beyond TRACK_CODE, which the annotation reuses; its
 * annotation sets b to true.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 心跳上报
 */
@f(a = LogType.Basic, b = true, c = TrackInshopBasicHeartbeat.TRACK_CODE, d = false)
public class TrackInshopBasicHeartbeat implements ProguardKeep {

    public static final String TRACK_CODE = "inshop_basic_heartbeat";
}
