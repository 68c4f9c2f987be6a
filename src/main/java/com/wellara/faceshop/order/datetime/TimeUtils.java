/*
 * Turns order times into display text: a Unix timestamp in seconds becomes date-and-minute text,
 * and a second count becomes days, hours and minutes.
 */
package com.wellara.faceshop.order.datetime;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static String formatTimestamp(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Parses the seconds string and multiplies by 1000 because Date takes milliseconds; a
        // non-numeric or null string throws NumberFormatException.
        long ls = new Long(time);
        return sdf.format(new Date(ls * 1000));
    }

    /**
     *
     * @param duration 单位是秒
     */
    public static String formatDuration(long duration) {
        // E.g. 90061 s gives 1 day, 1 hour, 1 minute, so "1天1时1分"; under one day only hours and
        // minutes are shown.
        long day = duration / (24 * 60 * 60);
        long hour = (duration % (24 * 60 * 60)) / (60 * 60);
        long min = (duration % (60 * 60)) / 60;
        long sec = duration % 60;
        if (day > 0) {
            return day + "天" + hour + "时" + min + "分" ;
        } else {
            return hour + "小时" + min + "分" ;
        }
    }


}
