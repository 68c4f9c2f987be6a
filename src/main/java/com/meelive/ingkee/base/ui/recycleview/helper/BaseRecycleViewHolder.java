package com.meelive.ingkee.base.ui.recycleview.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one row. Subclasses bind their row in bind, bindData or onBind: the adapter calls
 * bind, which passes on to bindData and then to onBind unless a subclass stops the chain by
 * overriding one of them.
 */
public abstract class BaseRecycleViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseRecycleViewHolder(View itemView) {
        super(itemView);
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public void bind(T data, int position) {
        bindData(data, position);
    }

    public void bindData(T data, int position) {
        onBind(data, position);
    }

    public void onBind(T data, int position) {
    }

    /**
     * Rows whose holder returns false here never report clicks to the adapter's listener.
     */
    protected boolean isItemClickable() {
        return true;
    }

    /**
     * Reports clicks on the whole row to the listener, if this row is clickable. The position is
     * read at click time, so it follows later inserts and removals.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null || !isItemClickable()) {
            return;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, BaseRecycleViewHolder.this, position);
                }
            }
        });
    }
}
