package com.meelive.ingkee.base.ui.listview.cell;

/**
 * A list row that is its own view: CellAdapter builds it through its (Context) constructor and
 * hands it each item to show.
 */
public interface ListCell<T> {
    void bindData(T item, int position);
}
