package com.meelive.ingkee.base.ui.recycleview.helper;

/**
 * One row of an InkeBaseRecyclerAdapter: the view type the adapter creates a holder for, and the
 * data handed to that holder. Rows made without a type have type 0.
 */
public class AdapterItem {

    private final int type;
    private final Object data;

    public AdapterItem(Object data) {
        this(0, data);
    }

    public AdapterItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
