/*
 * Colors a range of a TextView's text and can resize it. One variant also draws a bitmap over the
 * first character. Both cap the view width at a share of the screen's shorter side.
 */
package com.wellara.faceshop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.wellara.faceshop.util.bitmap.BitmapUtils;
import com.wellara.faceshop.util.bitmap.ScaledBitmapDrawable;
import com.meelive.ingkee.base.ui.display.DensityUtil;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.android.AndroidUnit;

public class TextSpanUtils {

    /**
     * Size and color spans cover [start, end); out-of-range indices make setSpan throw, and here
     * that is not caught.
     */
    public static void setStyledText(TextView textView, String text, int start, int end, @ColorInt int textColor, boolean isWithSmallText, int size) {
        SpannableString ss = new SpannableString(text);
        if (isWithSmallText) {
            // size is in sp and is converted to pixels.
            AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) (AndroidUnit.SP.toPx(size)));
            ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ForegroundColorSpan coloSpan = new ForegroundColorSpan(textColor);
        // EXCLUSIVE_INCLUSIVE lets text inserted at end take the color too.
        ss.setSpan(coloSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The cap is 60% of the shorter display side, e.g. 1080x1920 gives 648 px.
        textView.setMaxWidth((int) (0.6F * (ContextHolder.getDisplayMetrics().widthPixels > ContextHolder.getDisplayMetrics()
                .heightPixels ? ContextHolder.getDisplayMetrics().heightPixels
                : ContextHolder.getDisplayMetrics().widthPixels)));
        textView.setText(ss);
    }

    /**
     * Same styling, but the size is converted by DensityUtil and the width cap is 75%, 810 px on
     * 1080x1920. Any exception is caught and printed, leaving the text unset.
     */
    public static void setStyledTextWithImage(Context context, Bitmap bitmap, TextView textView, String text, int start, int end, @ColorInt int textColor, boolean isWithSmallText, int size) {
        try {
            SpannableString ss = new SpannableString(text);
            if (isWithSmallText) {
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(DensityUtil.sp2px(context, size));
                ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ForegroundColorSpan coloSpan = new ForegroundColorSpan(textColor);
            ss.setSpan(coloSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            if (BitmapUtils.isValid(bitmap)) {
                // 设置图片
                ImageSpan imgspan = new ImageSpan(new ScaledBitmapDrawable(context.getResources(), bitmap), ImageSpan.ALIGN_BASELINE);
                // The image is drawn in place of the first character, so that character is not
                // shown; empty text throws here.
                ss.setSpan(imgspan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//将图片放在最前
            }
            textView.setMaxWidth((int) (0.75F * (ContextHolder.getDisplayMetrics().widthPixels > ContextHolder.getDisplayMetrics()
                    .heightPixels ? ContextHolder.getDisplayMetrics().heightPixels
                    : ContextHolder.getDisplayMetrics().widthPixels)));
            textView.setText(ss);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
