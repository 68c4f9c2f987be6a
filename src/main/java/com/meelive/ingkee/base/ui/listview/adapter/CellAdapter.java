package com.meelive.ingkee.base.ui.listview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meelive.ingkee.base.ui.listview.cell.ListCell;
import com.ralmevia.common.ui.listview.adapter.ArrayListAdapter;

import java.util.List;

/**
 * ListView adapter whose rows are ListCell views of one class, built through the class's
 * (Context) constructor and reused for later rows.
 */
public class CellAdapter<T> extends ArrayListAdapter<T> {

    private final Class<? extends ListCell> cellClass;

    public CellAdapter(Class<? extends ListCell> cellClass) {
        super(cellClass);
        this.cellClass = cellClass;
    }

    /**
     * Shows the given list (held, not copied) and refreshes the rows.
     */
    public void setData(List<T> data) {
        setItems(data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            try {
                convertView = (View) cellClass.getConstructor(Context.class).newInstance(parent.getContext());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + cellClass.getName(), e);
            }
        }
        ((ListCell<T>) convertView).bindData(getItem(position), position);
        return convertView;
    }
}
