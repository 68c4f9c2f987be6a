/*
 * Declares a Basic-type record with platform, errcode, errmsg and is_new; is_new is a string
 * rather than a boolean, so callers write a text value, and any field left unset stays empty.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 授权登录结果
 */
@f(a = LogType.Basic, b = true, c = TrackInshopLoginResult.TRACK_CODE, d = false)
public class TrackInshopLoginResult implements ProguardKeep {

    public static final String TRACK_CODE = "inshop_login_result";

    /**
     * 登录平台
     */

    public String platform = "";
    /**
     * 错误码
     */

    public String errcode = "";
    /**
     * 错误信息
     */

    public String errmsg = "";
    /**
     * 是否为新用户
     */

    public String is_new = "";
}
