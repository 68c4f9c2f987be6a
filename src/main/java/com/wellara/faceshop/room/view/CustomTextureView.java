/*
 * A TextureView that uses its own measured height when setEnableChangeHeight(false) has been
 * called; otherwise it measures like a normal TextureView. The value passed to setHeight only
 * takes effect on the next measure pass.
 */
package com.wellara.faceshop.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class CustomTextureView extends TextureView {
    private int height;

    public CustomTextureView(Context context) {
        super(context);
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean enableChangeHeight = true;

    public void setHeight(int height) {
        this.height = height;
    }

    public void setEnableChangeHeight(boolean enableChangeHeight) {
        this.enableChangeHeight = enableChangeHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!enableChangeHeight) {
            // Width follows the parent's spec as usual. Height is the stored value as is, ignoring
            // heightMeasureSpec, and it is 0 if setHeight was never called.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
