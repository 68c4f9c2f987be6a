/*
 * Shows a list of images, one per String, by passing each string as a URI to a Fresco
 * SimpleDraweeView in summary_item_layout. Every position uses the same holder, whatever its view
 * type.
 */
package com.wellara.faceshop.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.faceshop.R;
import com.meelive.ingkee.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.meelive.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;

public class SummaryAdapter extends InkeBaseRecyclerAdapter {

    public SummaryAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecycleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new SummaryItemHolder(inflater.inflate(R.layout.summary_item_layout, parent, false));
    }


    public class SummaryItemHolder extends BaseRecycleViewHolder<String> {
        private SimpleDraweeView imageView;

        SummaryItemHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.summary_item_iv);
        }

        @Override
        public void bindData(String s, int position) {
            // Fresco loads the string as an image URI; the position is not used.
            imageView.setImageURI(s);

        }
    }
}
