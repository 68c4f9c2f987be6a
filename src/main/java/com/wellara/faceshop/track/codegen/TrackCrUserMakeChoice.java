/*
 * Declares a Click-type record with game_id and qid; it names the game field game_id, whereas the
 * receive records call it gid, so the two are not interchangeable by name.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 用户点击选项a,b,c,d按钮，或者3秒内没点按钮且客户端未判定答题结果，则直接上报，上报的选项可以为空，0表示选项a，1表示选项b，2表示选项c，3表示选项d
 */
@f(a = LogType.Click, b = false, c = TrackCrUserMakeChoice.TRACK_CODE, d = false)
public class TrackCrUserMakeChoice implements ProguardKeep {

    public static final String TRACK_CODE = "cr_user_make_choice";

    /**
     * 游戏id
     */

    public String game_id = "";
    /**
     * 题目id
     */

    public String qid = "";
}
