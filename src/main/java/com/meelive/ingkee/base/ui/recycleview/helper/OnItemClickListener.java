package com.meelive.ingkee.base.ui.recycleview.helper;

import android.view.View;

/**
 * Click on a whole row of a BaseRecyclerAdapter.
 */
public interface OnItemClickListener {
    void onItemClick(View view, BaseRecycleViewHolder holder, int position);
}
