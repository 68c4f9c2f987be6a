/*
 * Integer values of the alive field that the live-status poll switches on.
 */
package com.wellara.faceshop.room.constant;

public class LiveStatus {

    /**
     * 直播结束
     */
    public static final int STATUS_ENDED = 0;

    /**
     * 直播中
     */
    public static final int STATUS_LIVE = 1;
}
