/*
 * A RecyclerView whose height is capped at maxHeight. The default cap is the dimens_dip_160
 * resource, read through the application context when the view is created. Lists shorter than the
 * cap wrap their content, and longer ones scroll inside the capped height.
 */
package com.wellara.faceshop.room.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.wellara.faceshop.R;
import com.meelive.ingkee.base.utils.ContextHolder;

public class RecycleWithMaxHeight extends RecyclerView {
    public RecycleWithMaxHeight(Context context) {
        super(context);
    }

    public RecycleWithMaxHeight(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleWithMaxHeight(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

   private int maxHeight = (int) ContextHolder.getContext().getResources().getDimension(R.dimen.dimens_dip_160);


    public void setMaxHeight(int maxHeight) {
        // No layout is requested here, so a new cap applies on the next measure pass.
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is replaced outright with AT_MOST maxHeight. A parent limit
        // smaller than the cap is therefore not applied.
        heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }
}
