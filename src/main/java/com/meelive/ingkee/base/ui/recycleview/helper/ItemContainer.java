package com.meelive.ingkee.base.ui.recycleview.helper;

/**
 * The row of an InkeBaseRecyclerAdapter under the name the home lists use.
 */
public class ItemContainer extends AdapterItem {

    public ItemContainer(Object data) {
        super(data);
    }

    public ItemContainer(int type, Object data) {
        super(type, data);
    }
}
