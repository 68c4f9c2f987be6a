package com.meelive.ingkee.base.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh frame around one list, with ultra-ptr's classic header (arrow, "pull down",
 * "refreshing", last update time).
 */
public class InkePullToRefresh extends PtrClassicFrameLayout {

    public InkePullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ends a running refresh and hides the header.
     */
    public void stopRefresh() {
        refreshComplete();
    }

    /**
     * While disabled, pulling the list down does not start a refresh.
     */
    public void setPullRefreshEnable(boolean enable) {
        setEnabled(enable);
    }
}
