/*
 * Declares a Click-type record whose only field, enter, holds the entry code as text, so a caller
 * passes "2" rather than 2; it stays empty until set.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * PK答题入口统计
 */
@f(a = LogType.Click, b = false, c = TrackCrPkgameEnter.TRACK_CODE, d = false)
public class TrackCrPkgameEnter implements ProguardKeep {

    public static final String TRACK_CODE = "cr_pkgame_enter";

    /**
     * 入口ID,0-榜单页答题入口,1-个人主页答题入口,2-私聊答题入口,3-公告答题入口
     */

    public String enter = "";
}
