/*
 * Declares a Quality-type record of a connection attempt with stat, host, port, cost, slot, cause
 * and conn_state, the same seven fields as the subscribe and unsubscribe records.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 客户端收到SA服务器的链接是否成功的埋点
 */
@f(a = LogType.Quality, b = false, c = TrackLinkSaConnect.TRACK_CODE, d = false)
public class TrackLinkSaConnect implements ProguardKeep {

    /**
     * cost is a string, so a measured duration must be formatted before it is assigned; this class
     * does not fix its unit.
     */
    public static final String TRACK_CODE = "link_sa_connect";

    /**
     * 链接是否成功，0:失败，1:成功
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
     * 槽位，当前链接所在的节点
     */

    public String slot = "";
    /**
     * 链接失败的原因
     */

    public String cause = "";
    /**
     * 根据cause决定conn_state
     */

    public String conn_state = "";
}
