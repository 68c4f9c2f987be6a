/*
 * Declares a Basic-type record with one platform field; its annotation sets b to true, as the
 * login-result record's does.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 登录点击
 */
@f(a = LogType.Basic, b = true, c = TrackInshopLoginClick.TRACK_CODE, d = false)
public class TrackInshopLoginClick implements ProguardKeep {

    public static final String TRACK_CODE = "inshop_login_click";

    /**
     * 登录平台
     */

    public String platform = "";
}
