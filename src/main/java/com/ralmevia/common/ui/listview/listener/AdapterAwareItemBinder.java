/*
 * Row binder that is also given the ReflectListAdapter showing it.
 */
package com.ralmevia.common.ui.listview.listener;

import com.ralmevia.common.ui.listview.adapter.ReflectListAdapter;

public interface AdapterAwareItemBinder<T> extends ItemBinder<T> {
    void attachAdapter(ReflectListAdapter<?> adapter);
}
