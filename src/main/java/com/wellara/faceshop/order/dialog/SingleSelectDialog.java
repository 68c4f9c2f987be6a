/*
 * Full-width dialog pinned to the bottom of the screen that shows a list of strings on a wheel and
 * reports the chosen entry. The constructor styles the window and records the starting selection.
 * onCreate inflates the layout and fills the wheel, and the wheel's callback keeps the current
 * index and item up to date. The complete button hands these to the registered listener, while
 * cancel only signals the cancel listener.
 */
package com.wellara.faceshop.order.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellara.faceshop.R;
import com.wellara.faceshop.profile.util.wheelview.WheelView;

import java.util.List;

/**
 * 单项选择列表对话框
 */
public class SingleSelectDialog extends Dialog implements View.OnClickListener {
    private WheelView wheelView = null;
    private List<String> items;
    private OnCancelClickListener cancelListener;
    private OnCompleteClickListener completeListener;
    /**
     * Current pick: seeded by the constructor, overwritten by each wheel selection, and what
     * onComplete receives.
     */
    private int selectedIndex;
    private String selectedItem = null;

    public SingleSelectDialog(@NonNull Context context, List<String> data, int selectIndex) {
        super(context, R.style.MyDialog);
        Window window = this.getWindow();
        assert window != null;
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.DialogAnim;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        items = data;
        selectedIndex = selectIndex;
        // selectedItem stays null when data is null or the index is not below the list size, e.g.
        // index 3 in a 3-item list.
        if (items != null && items.size() > selectIndex) {
            selectedItem = items.get(selectIndex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_refund_reason_list_layout);

        // initViews must run first because it assigns wheelView, which setupWheel dereferences.
        initViews();
        setupWheel();
    }

    private void initViews() {
        TextView cancelTv = (TextView) findViewById(R.id.region_selector_cancel_tv);
        TextView completeTv = (TextView) findViewById(R.id.region_selector_complete_tv);
        cancelTv.setOnClickListener(this);
        completeTv.setOnClickListener(this);

        wheelView = (WheelView) findViewById(R.id.wheelview);
        wheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                selectedIndex = index;
                selectedItem = item;
            }
        });
    }

    private void setupWheel() {
        wheelView.setItems(items, selectedIndex);
    }

    @Override
    public void onClick(View view) {
        // Neither branch dismisses the dialog, so closing it is left to the listeners or the
        // caller; with no listener set, the click does nothing.
        switch (view.getId()) {
            case R.id.region_selector_cancel_tv:
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                break;
            case R.id.region_selector_complete_tv:
                if (completeListener != null) {
                    // If the wheel never fired a selection, this reports the index and item set by
                    // the constructor.
                    completeListener.onComplete(selectedIndex, selectedItem);
                }
                break;
        }
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        this.cancelListener = listener;
    }


    public void setOnCompleteClickListener(OnCompleteClickListener listener) {
        this.completeListener = listener;
    }

    public interface OnCompleteClickListener {
        void onComplete(int index, String selectedItem);
    }


    public interface OnCancelClickListener {
        void onCancel();
    }
}
