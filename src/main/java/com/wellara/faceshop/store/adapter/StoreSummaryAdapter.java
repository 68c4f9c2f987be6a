/*
 * Shows a store summary as a list that mixes text rows with a row that counts a list of strings
 * and opens SummaryActivity on tap. onCreateItemViewHolder picks the layout and holder from the
 * view type. TYPE_CONTENT rows bind a single String and TYPE_LICENCE rows bind a List<String>, so
 * the data item at each position must match the type reported for it.
 */
package com.wellara.faceshop.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellara.faceshop.R;
import com.wellara.faceshop.store.activity.SummaryActivity;
import com.meelive.ingkee.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.meelive.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;

import java.util.List;

public class StoreSummaryAdapter extends InkeBaseRecyclerAdapter {
    /**
     * Public, while TYPE_LICENCE is private, so only the content type can be named from outside
     * this class.
     */
    public static final int TYPE_CONTENT = 1;
    private static final int TYPE_LICENCE = 2;

    public StoreSummaryAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecycleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder holder = null;
        // Chooses the layout and holder by view type; the two cases need data of different types,
        // String versus List<String>.
        switch (viewType) {
            case TYPE_CONTENT:
                holder = new StoreSummaryItemContentHolder(inflater.inflate(R.layout.store_summary_item_content_layout, parent, false));
                break;
            case TYPE_LICENCE:
                holder = new StoreSummaryItemLicenceHolder(inflater.inflate(R.layout.store_summary_item_licence_layout, parent, false));
                break;

        }
        return holder;
    }

    static class StoreSummaryItemLicenceHolder extends BaseRecycleViewHolder<List<String>> {
        private TextView countView;

        StoreSummaryItemLicenceHolder(View itemView) {
            super(itemView);
            countView = (TextView) findView(R.id.store_summary_item_count_tv);
        }

        @Override
        public void bindData(List<String> strings, int position) {
            // Shows the list size followed by a counter character, so three strings display as
            // "3张"; the strings themselves are not shown in this row.
            countView.setText(String.valueOf(strings.size() + "张"));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts SummaryActivity with no extras, so the tapped list is not passed
                    // along.
                    Intent intent = new Intent(getContext(), SummaryActivity.class);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    static class StoreSummaryItemContentHolder extends BaseRecycleViewHolder<String> {
        private TextView contentView;

        StoreSummaryItemContentHolder(View itemView) {
            super(itemView);
            contentView = (TextView) findView(R.id.store_summary_item_content_tv);
        }

        @Override
        public void bindData(String s, int position) {
            // GONE, unlike INVISIBLE, removes the text from the layout, so an empty or null string
            // takes no space.
            if (TextUtils.isEmpty(s)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(s);
            }
        }
    }
}
