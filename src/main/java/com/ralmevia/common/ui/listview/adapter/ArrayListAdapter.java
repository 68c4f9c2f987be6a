/*
 * Base list adapter that holds a List of items and builds rows through holders. For a fresh row,
 * getView asks createItemHolder for a holder and stores it in the root view's tag; for a recycled
 * row it reads the holder back, then binds the item at that position. setItems, addItems,
 * removeItem and clear change the list in place or by reference and then call notifyDataSetChanged
 * so the list view redraws.
 */
package com.ralmevia.common.ui.listview.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ArrayListAdapter<T> extends BaseAdapter {

    public static final String TAG = "ArrayListAdapter";

    public LayoutInflater inflater;
    protected List<T> items;
    protected Context context;

    /**
     * Leaves context and inflater null, so a subclass built this way must not rely on the inflater
     * passed to createItemHolder.
     */
    public ArrayListAdapter(Class<?> actualClass) {
    }

    public ArrayListAdapter(final Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        if (this.items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public T getItem(int position) {
        // Positions outside 0..size-1, or a null list, yield null rather than an exception.
        return this.items != null && (position >= 0 && position < this.items.size()) ? items.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.d(TAG, "getView:position:" + position);
        ViewHolder<T> holder;

        if (convertView == null) {
            holder = createItemHolder(position, this.inflater);
            final View rootView = holder.getRootView();

            if (rootView != null) {
                rootView.setTag(holder);
            }

            convertView = rootView;
        } else {
            // A recycled row must have been built by this adapter, since its tag is cast back to
            // the holder.
            holder = (ViewHolder<T>) convertView.getTag();
        }

        if (convertView != null) {
            holder.bind(getItem(position), position);
        }

        return convertView;

    }

    /**
     * Keeps the caller's list itself, so later addItems, removeItem and clear also change that
     * list.
     */
    public void setItems(final List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void addItems(final List<T> items) {

        if (items == null || items.size() == 0) {
            return;
        }

        if (this.items == null) {
            this.items = items;
        } else {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    public void removeItem(int position) {

        // Positions past the end return quietly, e.g. size 3 and position 3.
        if (items == null || items.size() == 0 || items.size() - 1 < position) {
            return;
        }

        items.remove(position);

        notifyDataSetChanged();
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    protected ViewHolder<T> createItemHolder(int position, LayoutInflater inflater) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface ViewHolder<T> {
        View getRootView();

        void bind(T model, int position);
    }

    public static abstract class ItemView<T> implements ViewHolder<T> {

        protected View rootView;

        public ItemView(LayoutInflater inflater) {
            // getLayoutId runs inside this constructor, before a subclass's own field
            // initializers, so it should return a constant.
            rootView = inflater.inflate(getLayoutId(), null);
        }

        public abstract int getLayoutId();

        protected View findViewById(int id) {
            if (rootView == null) {
                return null;
            } else {
                return rootView.findViewById(id);
            }
        }

        @Override
        public View getRootView() {
            return rootView;
        }
    }
}
