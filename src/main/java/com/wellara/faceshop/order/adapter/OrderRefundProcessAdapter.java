/*
 * Shows a list of refund progress strings, one TextView per row. onBindViewHolder sends each
 * position through bindItem, which reads the adapter data, skips positions outside it and turns a
 * null entry into an empty string. The holder hides its text line whenever the string it gets is
 * empty.
 */
package com.wellara.faceshop.order.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellara.faceshop.R;
import com.meelive.ingkee.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.meelive.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;

import java.util.List;

public class OrderRefundProcessAdapter extends BaseRecyclerAdapter {


    public OrderRefundProcessAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RefundProcessHolder(inflater.inflate(R.layout.order_refund_process_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindItem((BaseRecycleViewHolder)holder,i);
    }

    public void bindItem(@NonNull BaseRecycleViewHolder h, int pos) {
        List d = getData();
        // Empty data or a position past the end returns without binding, so the holder keeps
        // whatever text it showed before.
        if (d == null || d.size() == 0 || pos > d.size() - 1) {
            return;
        }

        final String item = (String) d.get(pos);
        if (item == null) {
            // A null entry is bound as an empty string, which the holder turns into a hidden line.
            h.bind("", pos);
            return;
        }
        h.bind(item, pos);
    }

    static class RefundProcessHolder extends BaseRecycleViewHolder<String> {
        private TextView processText;

        RefundProcessHolder(View view) {
            super(view);
            processText = (TextView) view.findViewById(R.id.order_refund_process_tv);
        }

        @Override
        public void bind(String pro, int pos) {
            // GONE collapses the line, so an empty step takes no space in the list.
            if (TextUtils.isEmpty(pro)) {
                processText.setVisibility(View.GONE);
            } else {
                processText.setVisibility(View.VISIBLE);
                processText.setText(pro);
            }

        }
    }
}
