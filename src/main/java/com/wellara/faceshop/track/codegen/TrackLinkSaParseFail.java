/*
 * Declares a Quality-type record of a response packet that failed to parse, copying the header
 * values cmd, seq, version, rescode and body_len alongside host, port, cause and conn_state.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 上报服务器返回包解析失败
 */
@f(a = LogType.Quality, b = false, c = TrackLinkSaParseFail.TRACK_CODE, d = false)
public class TrackLinkSaParseFail implements ProguardKeep {

    /**
     * Every numeric packet value is stored as text, for example a body of 128 bytes becomes "128";
     * the UA parse-fail record has the same nine fields.
     */
    public static final String TRACK_CODE = "link_sa_parse_fail";

    /**
     * 服务器地址
     */

    public String host = "";
    /**
     * 服务端端口
     */

    public String port = "";
    /**
     * 返回包命令字
     */

    public String cmd = "";
    /**
     * 返回包序号
     */

    public String seq = "";
    /**
     * 版本号
     */

    public String version = "";
    /**
     * 返回包状态码
     */

    public String rescode = "";
    /**
     * 正文大小
     */

    public String body_len = "";
    /**
     * 解析失败的原因
     */

    public String cause = "";
    /**
     * sa:处于当前链接状态的情况，包括sa_connect,sa_subscribe,sa_unsubscribe,sa_disconnect
     */

    public String conn_state = "";
}
