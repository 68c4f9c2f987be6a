package com.meelive.ingkee.base.ui.recycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.meelive.ingkee.base.ui.recycleview.helper.AdapterItem;
import com.meelive.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;

import java.util.List;

/**
 * Adapter over typed rows: each AdapterItem's type is the view type, and its data goes to the
 * holder's bind. Adding or clearing rows does not notify; callers call notifyDataSetChanged.
 */
public abstract class InkeBaseRecyclerAdapter extends BaseRecyclerAdapter<AdapterItem> {

    public InkeBaseRecyclerAdapter(Context context) {
        super(context);
    }

    public List<AdapterItem> getItems() {
        return data;
    }

    public void addItem(AdapterItem item) {
        data.add(item);
    }

    public void addData(AdapterItem item) {
        data.add(item);
    }

    public void addItems(List<? extends AdapterItem> items) {
        data.addAll(items);
    }

    public void clearItems() {
        data.clear();
    }

    public void clearData() {
        data.clear();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseRecycleViewHolder) holder).bind(data.get(position).getData(), position);
    }
}
