/*
 * Builds a white, vertical dialog layout in code: an optional title, the message, and a
 * right-aligned row with cancel then confirm, and routes each button's click to the listener.
 */
package com.wellara.faceshop.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.faceshop.R;

/**
 * Question dialog with a title, a message and a confirm and a cancel button. The buttons only
 * call the listener; the listener decides whether to dismiss.
 */
public class InkeAlertDialog extends Dialog {

    /**
     * Both methods get the dialog itself, so the listener can dismiss it or keep it showing.
     */
    public interface ConfirmListener {
        void onConfirm(InkeAlertDialog dialog);

        void onCancel(InkeAlertDialog dialog);
    }

    public InkeAlertDialog(Context context, String title, String message, String confirmText, String cancelText,
                           final ConfirmListener listener) {
        super(context, R.style.Dialog);
        // 16 dp in pixels, truncated; at density 2.0 this is 32. Used for the outer padding and
        // the space above and below the message.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        // A null or empty title removes the view from the layout, so the message sits at the top.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setPadding(0, pad, 0, pad);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancelButton = new Button(context);
        cancelButton.setId(R.id.btn_cancel);
        cancelButton.setText(cancelText);
        Button confirmButton = new Button(context);
        confirmButton.setId(R.id.btn_confirm);
        confirmButton.setText(confirmText);
        // Cancel goes in first, so with END gravity confirm ends up rightmost.
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(buttons);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener a click does nothing and the dialog stays open, as only the
                // listener dismisses it.
                if (listener != null) {
                    listener.onCancel(InkeAlertDialog.this);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(InkeAlertDialog.this);
                }
            }
        });
        setContentView(root);
    }
}
