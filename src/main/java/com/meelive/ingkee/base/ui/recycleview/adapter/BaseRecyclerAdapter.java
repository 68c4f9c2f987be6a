package com.meelive.ingkee.base.ui.recycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meelive.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.meelive.ingkee.base.ui.recycleview.helper.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list it holds by reference (setData keeps the caller's list, so the caller's
 * later changes show after notifyDataSetChanged). Subclasses create their holders in
 * onCreateItemViewHolder, onCreateItemHolder or onCreateHolder, and bind them in
 * onBindViewHolder.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected LayoutInflater inflater;
    protected List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClick;

    public BaseRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateBaseViewHolder(parent, viewType);
    }

    /**
     * Creates the subclass's holder and, when a row listener is set, wires row clicks to it.
     */
    public BaseRecycleViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder holder = onCreateItemViewHolder(parent, viewType);
        if (holder != null) {
            holder.setOnItemClickListener(onItemClick);
        }
        return holder;
    }

    public BaseRecycleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    public BaseRecycleViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void addData(List<T> items) {
        data.addAll(items);
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * Applies to holders created after the call.
     */
    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClick = listener;
    }

    /**
     * Lets go of the data list and the row listener.
     */
    public void release() {
        data = new ArrayList<>();
        onItemClick = null;
    }
}
