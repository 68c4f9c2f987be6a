/*
 * Bottom sheet offering three actions, take a photo, choose from the album and cancel, whose
 * button labels and click handlers the caller supplies. Window placement and dimming are set up in
 * the constructor. The layout is inflated and wired only in onCreate, which runs when the dialog
 * is first shown. The buttons only forward clicks to whichever listener is set, and none of them
 * closes the dialog itself.
 */
package com.wellara.faceshop.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellara.faceshop.R;

public class ChoosePortraitDialog extends Dialog {
    private TakePhotoListener takePhotoListener;
    private ChooseAlbumListener chooseAlbumListener;
    private CancelListener cancelListener;
    private String takePhotoText;
    private String chooseAlbumText;
    private String cancelText;

    public ChoosePortraitDialog(@NonNull Context context) {
        // Theme id 0 is passed, so Dialog takes its theme from the context.
        this(context, 0);
    }

    public ChoosePortraitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The window attributes are set here, before any content exists, so they are in place from
        // the first show.
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.flags = 2;
        windowParams.dimAmount = 0.5F;
        windowParams.windowAnimations = R.style.DialogAnim;
        windowParams.width = -1;
        windowParams.height = -2;
        windowParams.gravity = 81;
        window.setAttributes(windowParams);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_choose_portrait);
        this.bindViews();
    }

    private void bindViews() {
        TextView takePhotoButton = (TextView) findViewById(R.id.take_photo_tv);
        TextView chooseAlbumButton = (TextView) findViewById(R.id.choose_from_albunm_tv);
        TextView cancelButton = (TextView) findViewById(R.id.cancel_tv);

        // Labels are applied only if their setters ran before onCreate. A null label keeps the
        // layout's text, and a label set after the first show is not applied by this method.
        if (takePhotoText != null)
            takePhotoButton.setText(takePhotoText);

        if (chooseAlbumText != null)
            chooseAlbumButton.setText(chooseAlbumText);

        if (cancelText != null)
            cancelButton.setText(cancelText);

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Listener fields are read at click time, so listeners may be set before or after
                // the dialog is shown; with no listener set, the click does nothing.
                if (ChoosePortraitDialog.this.takePhotoListener != null) {
                    ChoosePortraitDialog.this.takePhotoListener.onTakePhoto();
                }
            }
        });
        chooseAlbumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ChoosePortraitDialog.this.chooseAlbumListener != null) {
                    ChoosePortraitDialog.this.chooseAlbumListener.onChooseAlbum();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ChoosePortraitDialog.this.cancelListener != null) {
                    ChoosePortraitDialog.this.cancelListener.onCancel();
                }
            }
        });
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        this.takePhotoListener = listener;
    }

    public void setChooseAlbumListener(ChooseAlbumListener listener) {
        this.chooseAlbumListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Must be called before the dialog is first shown to take effect, because bindViews reads it
     * only once, from onCreate.
     */
    public void setTakePhotoText(String takePhotoText) {
        this.takePhotoText = takePhotoText;
    }

    public void setChooseAlbumText(String chooseAlbumText) {
        this.chooseAlbumText = chooseAlbumText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public interface TakePhotoListener {
        void onTakePhoto();
    }

    public interface ChooseAlbumListener {
        void onChooseAlbum();
    }

    public interface CancelListener {
        void onCancel();
    }
}
