/*
 * Picks a drawable by device brand. The brand flags are computed once at class load from the
 * upper-cased Build.BRAND, and selectIcon returns the special drawable only when
 * DeviceFlags.supportsBrandIcon is set and the brand contains one of the six names.
 */
package com.wellara.faceshop.update.util;

import android.os.Build;
import java.util.Locale;
import android.support.annotation.DrawableRes;

import com.wellara.faceshop.R;
import com.meelive.ingkee.base.utils.android.DeviceFlags;

/**
 * 获取app的图标
 */

public class BrandIcon {


    /**
     * Locale.ROOT keeps the upper-casing independent of the user's locale, so the contains checks
     * behave the same on every device.
     */
    static String brand = Build.BRAND.toUpperCase(Locale.ROOT);

    @SuppressWarnings("FieldCanBeLocal")
    static boolean isHuawei = brand.contains("HUAWEI");


    @SuppressWarnings("FieldCanBeLocal")
    static boolean isHonor = brand.contains("HONOR");

    @SuppressWarnings("FieldCanBeLocal")
    static boolean isOppo = brand.contains("OPPO");


    @SuppressWarnings("FieldCanBeLocal")
    static boolean isVivo = brand.contains("VIVO");

    static boolean isSamsung = brand.contains("SAMSUNG");

    static boolean isNubia = brand.contains("NUBIA");

    public BrandIcon() {
    }


    private static boolean isSpecialBrand() {
        if (DeviceFlags.supportsBrandIcon) {
            // The brand flags are fixed at class load, so only the DeviceFlags switch can change
            // this answer at run time.
            return isNubia | isHuawei | isHonor | isOppo | isVivo | isSamsung;
        }

        return false;
    }


    /**
     * 根据品牌的不同，选择不一样的icons
     */
    @DrawableRes
    public static int selectIcon(@DrawableRes int normal, @DrawableRes int special) {
        return isSpecialBrand() ? special : normal;
    }

    public static @DrawableRes
    int defaultIcon() {
        // Both arguments are the same drawable, so the result is ic_launcher on every device.
        return BrandIcon.selectIcon(R.drawable.ic_launcher, R.drawable.ic_launcher);
    }
}
