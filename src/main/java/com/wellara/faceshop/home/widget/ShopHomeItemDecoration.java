/*
 * Adds spacing around shop cells in a grid RecyclerView. Only items whose view type is
 * ShopHotAdapter.TYPE_SHOP get offsets. They get 12 px above and below, a 10 dp outer margin on
 * the side facing the screen edge and 12 px on the inner side, chosen from the item's span index.
 */
package com.wellara.faceshop.home.widget;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meelive.ingkee.base.ui.display.DensityUtil;
import com.wellara.faceshop.home.adapter.hot.ShopHotAdapter;

public class ShopHomeItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * A raw pixel count, not converted from dp like the 10 dp outer margin.
     */
    private static final int ITEM_SPACING = 12;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int type = parent.getAdapter().getItemViewType(position);
        // Only TYPE_SHOP rows get offsets; items of any other type keep zero spacing.
        if (type == ShopHotAdapter.TYPE_SHOP) {
            // The RecyclerView must use a GridLayoutManager, or this cast throws
            // ClassCastException.
            GridLayoutManager layout = (GridLayoutManager) parent.getLayoutManager();
            int count = layout.getSpanCount();
            outRect.bottom = ITEM_SPACING;
            outRect.top = ITEM_SPACING;

            // the first column gets the wide margin on the left, the other on the right
            int index = layout.getSpanSizeLookup().getSpanIndex(position, count);
            // Every span index other than 0 takes the else branch. Example at density 3: the left
            // cell gets 30 px left and 12 px right, and the right cell gets 12 px left and 30 px
            // right.
            if (index == 0) {
                outRect.left = DensityUtil.dp2px(parent.getContext(), 10);
                outRect.right = ITEM_SPACING;
            } else {
                outRect.left = ITEM_SPACING;
                outRect.right = DensityUtil.dp2px(parent.getContext(), 10);
            }
        }
    }
}
