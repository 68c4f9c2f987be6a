/*
 * Declares an Action-type record for one stage of a share, with platform, type, stage, obj_id,
 * method and timestamp; its annotation sets b to true.
 */
package com.wellara.faceshop.track.codegen;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.inke.base.track.LogType;
import com.meelive.inke.base.track.f;

/**
 * 分享行为的统计
 */
@f(a = LogType.Action, b = true, c = TrackCrShareAction.TRACK_CODE, d = false)
public class TrackCrShareAction implements ProguardKeep {

    /**
     * What obj_id holds depends on which platform responded, so it is only readable together with
     * platform.
     */
    public static final String TRACK_CODE = "cr_share_action";

    /**
     * 分享渠道
     */

    public String platform = "";
    /**
     * 分享接口
     */

    public String type = "";
    /**
     * 当前阶段
     */

    public String stage = "";
    /**
     * 对象Id，如果发生微博响应，obj_id记录weibo id，如果发生qq响应，obj_id记录qq回传的错误代码
     */

    public String obj_id = "";
    /**
     * 当前阶段调用的方法
     */

    public String method = "";
    /**
     * 当前阶段行为发生的时间戳
     */

    public String timestamp = "";
}
