/*
 * Turns version strings into integers by dropping every non-digit character and padding short
 * digit strings to four places, so both file names and the client version compare on the same
 * scale.
 */
package com.wellara.faceshop.update.util;

import com.wellara.faceshop.channel.ChannelManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionUtil {

    /**
     * 将版本号转换为整数
     *
     * @throws NumberFormatException
     */
    public static int parseVersion(String ver) {
        Matcher matcher = Pattern.compile("[^0-9]").matcher(ver);
        String versionStr = matcher.replaceAll("").trim();
        return normalizeVersionCode(versionStr);
    }

    /**
     * Worked values: "12" gives 1200, "120" gives 1200, "1234" stays 1234, five or more digits are
     * unchanged, and an empty string gives 0; Integer.valueOf throws for digit strings beyond the
     * int range.
     */
    public static int normalizeVersionCode(String versionStr) {
        // 没有数字时为0
        int ver = versionStr.length() == 0 ? 0 : Integer.valueOf(versionStr);
        switch (versionStr.length()) {
            case 0:
                ver = 0;
                break;
            case 1:
                ver *= 1000;
                break;
            case 2:
                ver *= 100;
                break;
            case 3:
                ver *= 10;
                break;
            default:
                break;
        }
        return ver;
    }

    public static int currentVersionCode() {
        return normalizeVersionCode(Pattern.compile("[^0-9]").matcher(ChannelManager.getClientVersion()).replaceAll("").trim());
    }

}
