/*
 * Declares an Action-type record with status, errmsg, obj_id, platform and timestamp, sharing
 * platform, obj_id and timestamp with the share-action record; its annotation sets b to true.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 分享结果统计
 */
@f(a = LogType.Action, b = true, c = TrackCrShareResult.TRACK_CODE, d = false)
public class TrackCrShareResult implements ProguardKeep {

    /**
     * An errmsg that was never set keeps its empty default, which looks the same as the empty
     * errmsg of a successful share.
     */
    public static final String TRACK_CODE = "cr_share_result";

    /**
     * 分享状态
     */

    public String status = "";
    /**
     * 错误消息，分享成功此项为空
     */

    public String errmsg = "";
    /**
     * 对象Id，要分享的对象Id
     */

    public String obj_id = "";
    /**
     * 分享渠道
     */

    public String platform = "";
    /**
     * 当前分享完成时的时间戳
     */

    public String timestamp = "";
}
