package com.wellara.faceshop.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.meelive.ingkee.base.ui.statusbar.StatusBarHelper;

/**
 * Status bar colour, icon colour and height. Colours are resource ids; alpha (0..255) darkens the
 * colour, 0 keeping it as it is. Colouring needs Lollipop, dark icons need Marshmallow; older
 * systems keep their bar.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static void setColor(Activity activity, int colorRes, int alpha) {
        StatusBarHelper.setColor(activity, darken(ContextCompat.getColor(activity, colorRes), alpha));
    }

    public static void setStatusBarColor(Activity activity, int colorRes, int alpha) {
        setColor(activity, colorRes, alpha);
    }

    /**
     * Lets the content reach under a bar of the given colour (a colour value, 0 for a see-through
     * bar); lightMode 1 gives dark icons for a light background, any other value light icons.
     */
    public static void setStatusBarStyle(Activity activity, int color, int lightMode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        StatusBarHelper.apply(activity, color);
        setLightMode(lightMode == 1, activity);
    }

    /**
     * Dark status bar icons when light is true (for a light bar), light icons otherwise. The other
     * system UI flags are kept.
     */
    public static void setLightMode(boolean light, Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    private static int darken(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        float keep = 1 - alpha / 255f;
        return Color.argb(255, (int) (Color.red(color) * keep + 0.5f), (int) (Color.green(color) * keep + 0.5f),
                (int) (Color.blue(color) * keep + 0.5f));
    }
}
