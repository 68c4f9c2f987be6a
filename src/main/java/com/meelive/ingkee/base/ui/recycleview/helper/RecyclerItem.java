package com.meelive.ingkee.base.ui.recycleview.helper;

/**
 * The row of an InkeBaseRecyclerAdapter under the name the store lists use.
 */
public class RecyclerItem extends AdapterItem {

    public RecyclerItem(Object data) {
        super(data);
    }

    public RecyclerItem(int type, Object data) {
        super(type, data);
    }
}
