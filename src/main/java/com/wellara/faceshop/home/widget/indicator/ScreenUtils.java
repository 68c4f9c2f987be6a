/*
 * Scales design pixel sizes to the current screen. A density-based factor is applied first, and
 * then the ratio of the screen's shorter and longer sides to ScreenConfig's design size.
 */
package com.wellara.faceshop.home.widget.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {
    public static final int NO_VALUE = Integer.MIN_VALUE;


    /**
     * Uses the shorter side as width whatever the orientation. At scaledDensity 3 (below 4), rp is
     * multiplied by 0.90; at 4 or more with a side over 720 it is multiplied by 1.3 - 1/density. A
     * side of exactly 720 leaves rp unchanged.
     */
    public static int computeScaledSize(Context context, float rp) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        float sw = displayMetrics.widthPixels;
        float sh = displayMetrics.heightPixels;
        float smallW = sw;
        float smallH = sh;
        if (smallW > smallH) {
            smallW = sh;
            smallH = sw;
        }
        if (displayMetrics.scaledDensity >= ScreenConfig.designDensity) {
            if (smallW > ScreenConfig.designWidth) {
                rp = rp * (1.3f - (1.0f / displayMetrics.scaledDensity));
            } else if (smallW < ScreenConfig.designWidth) {
                rp = rp * (1.0f - (1.0f / displayMetrics.scaledDensity));
            }
        } else {
            if (ScreenConfig.designDensity - displayMetrics.scaledDensity > 0.5f) {
                rp = rp * 0.90f;
            } else {
                rp = rp * 0.95f;
            }
        }
        return scaleToReference(displayMetrics.widthPixels, displayMetrics.heightPixels, rp);
    }

    /**
     * 获取 DisplayMetrics, context 为空时使用系统资源
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // With a null context, the system resources supply the metrics.
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        return resources.getDisplayMetrics();
    }


    public static int adaptSize(Context context, float rp) {
        return computeScaledSize(context, rp);
    }


    /**
     * Uses the smaller of the side ratios. For example, 1080x1920 gives a scale of 1.5, so rp 90
     * becomes round(135.5) = 136. An rp of 0 returns 0.
     */
    public static int scaleToReference(int widthPixels, int heightPixels, float rp) {
        if (rp == 0.0f) {
            return 0;
        }

        float smallW = widthPixels;
        float smallH = heightPixels;

        if (smallW > smallH) {
            smallW = heightPixels;
            smallH = widthPixels;
        }

        float scale = 1.0f;

        try {
            float hScale = smallW / ScreenConfig.designWidth;
            float vScale = smallH / ScreenConfig.designHeight;
            scale = Math.min(hScale, vScale);
        } catch (Exception e) {
        }
        // Adding 0.5 before rounding pushes halves and most fractions up.
        return Math.round(scale * rp + 0.5f);
    }


}
