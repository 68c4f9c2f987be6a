/*
 * Declares a Click-type record whose only field, enter, carries the entry id as text such as "0"
 * or "1"; its annotation sets b to true.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 复活入口曝光及点击情况统计
 */
@f(a = LogType.Click, b = true, c = TrackCrRevivedClick.TRACK_CODE, d = false)
public class TrackCrRevivedClick implements ProguardKeep {

    public static final String TRACK_CODE = "cr_revived_click";

    /**
     * 入口id，0直播输了游戏结束页面，1直播胜利页面
     */

    public String enter = "";
}
