/*
 * Gives every item 12 px top and bottom spacing and alternates the horizontal spacing by adapter
 * position. Even positions get 12 px on the right and odd positions get 12 px on the left.
 */
package com.wellara.faceshop.home.widget;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ShopItemDecoration extends RecyclerView.ItemDecoration {
    private static final int ITEM_SPACING = 12;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        outRect.bottom = ITEM_SPACING;
        outRect.top = ITEM_SPACING;
        // two columns: alternate the side spacing between left and right items
        int remainder = (parent.getChildPosition(view) + 1) % 2;
        if(remainder == 0) {
            outRect.left = ITEM_SPACING;
            outRect.right = 0;
        } else if (remainder == 1) {
            outRect.left = 0;
            outRect.right = ITEM_SPACING;
        }
    }
}
