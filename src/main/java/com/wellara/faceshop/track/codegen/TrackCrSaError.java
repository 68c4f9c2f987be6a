/*
 * Declares a Quality-type record describing an error with type, msg, host and port; port is a
 * string, so a numeric port must be converted first, for example 8080 becomes "8080".
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 客户端收到SA服务器响应包的错误埋点
 */
@f(a = LogType.Quality, b = false, c = TrackCrSaError.TRACK_CODE, d = false)
public class TrackCrSaError implements ProguardKeep {

    public static final String TRACK_CODE = "cr_sa_error";

    /**
     * parse_response 反序列化的时候出错  on_message 接收数据回调时候出错
     */

    public String type = "";
    /**
     * 记录错误消息
     */

    public String msg = "";
    /**
     * 服务器域名
     */

    public String host = "";
    /**
     * 端口号
     */

    public String port = "";
}
