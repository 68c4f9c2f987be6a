/*
 * Declares a Quality-type record of a subscribe attempt with stat, host, port, cost, slot, cause
 * and conn_state, all strings defaulting to empty.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 客户端SA服务器是否订阅成功的埋点
 */
@f(a = LogType.Quality, b = false, c = TrackLinkSaSubscribe.TRACK_CODE, d = false)
public class TrackLinkSaSubscribe implements ProguardKeep {

    /**
     * Field names match the connect and unsubscribe records one for one; only TRACK_CODE, reused
     * in the annotation, tells which step produced a record, and stat is "1" or "0" as text.
     */
    public static final String TRACK_CODE = "link_sa_subscribe";

    /**
     * 是否订阅成功:1成功，0失败
     */

    public String stat = "";
    /**
     * 地址
     */

    public String host = "";
    /**
     * 端口
     */

    public String port = "";
    /**
     * 耗时
     */

    public String cost = "";
    /**
     * 槽位:当前链接所在的节点
     */

    public String slot = "";
    /**
     * 订阅失败的原因
     */

    public String cause = "";
    /**
     * sa:处于当前链接状态的情况，包括sa_connect,sa_subscribe,sa_unsubscribe,sa_disconnect
     */

    public String conn_state = "";
}
