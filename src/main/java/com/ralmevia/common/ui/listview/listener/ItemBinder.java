/*
 * Implemented by row views to show one item at its position.
 */
package com.ralmevia.common.ui.listview.listener;

public interface ItemBinder<T> {
    void bind(T model, int position);
}
