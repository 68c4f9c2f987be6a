/*
 * A RelativeLayout that reports its bottom coordinate to OnLayoutKeyChangeListener on every layout
 * pass whose bounds changed. The listener has to be set through setonLayoutKeyChange before the
 * first such pass.
 */
package com.wellara.faceshop.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

public class VitualKeyLayout extends RelativeLayout {
    public VitualKeyLayout(Context context) {
        super(context);
    }

    public VitualKeyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VitualKeyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnLayoutKeyChangeListener {
        void onKeyLayout(int bottom);
    }

    private OnLayoutKeyChangeListener keyChangeListener;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Logs the bottom value on every layout pass, changed or not, at error level.
        Log.e("onLayout", "onLayout: b " + b);
        if (changed) {
            // The value passed is the bottom edge relative to the parent, as given to onLayout.
            keyChangeListener.onKeyLayout(b);
        }
    }

    public void setonLayoutKeyChange(OnLayoutKeyChangeListener lis) {
        this.keyChangeListener = lis;
    }
}
