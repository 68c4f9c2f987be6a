/*
 * Builds a confirm dialog with a title, a message and cancel and confirm buttons from one layout.
 * Each setter fills in its view and makes it VISIBLE, and each button setter also stores a
 * callback. A click reaches onClick, which picks the callback by the clicked view's id. onClick
 * never dismisses the dialog, so a callback that should close it has to do so itself.
 */
package com.wellara.faceshop.base.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.faceshop.R;
import com.meelive.ingkee.base.ui.dialog.CommonDialog;

/**
 * 自定义Dialog
 */

public class FaceshopDialog extends CommonDialog {

    private TextView titleView = null;
    private TextView contentView = null;
    private Button cancelButton = null;
    private Button confirmButton = null;
    private LinearLayout buttonSpace = null;

    private CancelCallback cancelCallback = null;
    private ConfirmCallback confirmCallback = null;

    public FaceshopDialog(Context context) {
        super(context);
        // The content view must be set before initViews, because the findViewById lookups search
        // this layout.
        setContentView(R.layout.layout_common_dialog);
        initViews(context);
    }

    private void initViews(Context context) {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        // The dialog itself is the click listener for both buttons, so every click goes through
        // onClick.
        cancelButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        buttonSpace = (LinearLayout) findViewById(R.id.ll_space);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {

        titleView.setText(title);
        // The title view is made VISIBLE whenever a title is set, even a null or empty one.
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置内容
     *
     * @param content
     */
    public void setContent(String content) {
        contentView.setText(content);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * 同时设置标题和内容
     *
     * @param title
     * @param content
     */
    public void setTitleAndContent(String title, String content) {
        setTitle(title);
        setContent(content);
    }

    /**
     * 设置取消按钮文字和回调
     *
     * @param text
     * @param callback
     */
    public void setCancelButton(String text, CancelCallback callback) {
        cancelButton.setText(text);
        cancelButton.setVisibility(View.VISIBLE);
        // The spacer between the buttons is shown only along with the cancel button.
        buttonSpace.setVisibility(View.VISIBLE);

        // A null callback is allowed; clicking cancel then does nothing.
        this.cancelCallback = callback;
    }

    /**
     * 设置确认按钮文字和回调
     *
     * @param text
     * @param callback
     */
    public void setConfirmButton(String text, ConfirmCallback callback) {
        confirmButton.setText(text);
        confirmButton.setVisibility(View.VISIBLE);

        this.confirmCallback = callback;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The switch matches the two button ids; any other view's click is ignored.
        switch (id) {
            case R.id.btn_cancel:
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
                break;
            case R.id.btn_confirm:
                if (confirmCallback != null) {
                    confirmCallback.onConfirm();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called from onClick when the cancel button is pressed, if one was given to setCancelButton.
     */
    public interface CancelCallback {
        void onCancel();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
