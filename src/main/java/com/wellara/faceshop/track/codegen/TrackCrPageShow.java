/*
 * Declares a one-field record, page, tagged through the annotation with LogType.Basic and its own
 * TRACK_CODE; page starts as an empty string, never null.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 页面浏览统计
 */
@f(a = LogType.Basic, b = false, c = TrackCrPageShow.TRACK_CODE, d = false)
public class TrackCrPageShow implements ProguardKeep {

    public static final String TRACK_CODE = "cr_page_show";

    /**
     * 页面名称
     */

    public String page = "";
}
