/*
 * Crop screen placed inside a dialog. initViews inflates the layout and routes every button to
 * onClick, which zooms, rotates, cancels or saves. Saving captures the view's drawing cache, cuts
 * out the crop rectangle given by CropImageView, writes it as a JPEG into the image directory, and
 * then dismisses the dialogs. setDialog and initViews must run before any click, and setType after
 * initViews, because setType uses photoView.
 */
package com.wellara.faceshop.profile.dialog.crop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meelive.ingkee.base.utils.io.IoUtils;
import com.ralmevia.library.util.StorageUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.profile.dialog.DialogManager;
import com.wellara.faceshop.profile.dialog.crop.CropBaseDialog.CropType;
import com.wellara.faceshop.profile.event.PhotoSelectedEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Stack;

public class CropBaseView extends FrameLayout implements View.OnClickListener {

    public static final String TAG = "CropBaseView";
    public static final float PORTRAIT_RATIO = 0.58f;
    public static final float SQUARE_RATIO = 0.625f;
    protected CropImageView photoView;
    protected TextView cancelView;
    protected TextView selectView;
    protected Button zoomInButton;
    protected Button zoomOutButton;
    protected Button leftButton;
    protected Button rightButton;
    protected Dialog dialog;
    private String savedPath;
    private int cropType;

    public CropBaseView(Context context) {
        // The constructor does not inflate anything; initViews builds the content.
        super(context);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.crop, this);

        photoView = (CropImageView) findViewById(R.id.photo_show);
        photoView.setNeedDash(false);

        zoomInButton = (Button) findViewById(R.id.zoomin);
        zoomInButton.setOnClickListener(this);
        zoomOutButton = (Button) findViewById(R.id.zoomout);
        zoomOutButton.setOnClickListener(this);

        leftButton = (Button) findViewById(R.id.left);
        leftButton.setOnClickListener(this);

        rightButton = (Button) findViewById(R.id.right);
        rightButton.setOnClickListener(this);

        cancelView = (TextView) findViewById(R.id.tv_cancel);
        selectView = (TextView) findViewById(R.id.tv_select);
        selectView.setText("选择");

        cancelView.setOnClickListener(this);
        selectView.setOnClickListener(this);
    }

    /**
     * @param cropType {@link CropType}
     */
    public void setType(int cropType) {
        // The type is kept so dismissDialogs can check it later.
        this.cropType = cropType;
        // TYPE_8 gets the portrait scale 0.58 and TYPE_11 the square scale 0.625. Every other type
        // keeps CropImageView's current scale.
        if ((cropType == CropType.TYPE_8)) {
            setCropImageSizeScale(PORTRAIT_RATIO);
        } else if (cropType == CropType.TYPE_11) {
            setCropImageSizeScale(SQUARE_RATIO);
        }
    }

    public void setCropImageSizeScale(float scale) {
        photoView.setSizeScale(scale);
    }


    private void dismissDialogs() {
        Activity currentActivity = DialogManager.currentActivity;
        // Only TYPE_3 broadcasts the path. It is posted before any dialog is dismissed, and
        // only once the write succeeded.
        if (cropType == CropType.TYPE_3) {
            EventBus.getDefault().post(new PhotoSelectedEvent(savedPath));
        }
        if (DialogManager.dialogStack != null) {
            Stack<Dialog> stack = DialogManager.dialogStack;
            // Dismissed from a copy: a dismissed PickLocalImageDialog clears the stack when it detaches.
            for (Dialog d : stack.toArray(new Dialog[0])) {
                d.dismiss();
            }
        }
        // This view's own dialog is dismissed last, after the stacked ones.
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zoomin:
                photoView.zoomIn();
                break;

            case R.id.zoomout:
                photoView.zoomOut();
                break;

            case R.id.left:
                // The rotation changes only state; postInvalidate schedules the redraw.
                photoView.setRoate(-90);
                photoView.postInvalidate();
                break;

            case R.id.right:
                photoView.setRoate(+90);
                photoView.postInvalidate();
                break;

            case R.id.tv_cancel:
                // Cancel closes only this view's dialog, not the stacked ones.
                dialog.dismiss();
                break;

            case R.id.tv_select:
                saveCroppedImage();
                break;
        }
    }

    private void saveCroppedImage() {
        Bitmap b = null;
        try {
            // Turning the cache off and on again discards any earlier capture, so the snapshot
            // shows the current zoom and rotation.
            this.setDrawingCacheEnabled(false);
            this.setDrawingCacheEnabled(true);
            // The crop rectangle is in view coordinates. For example, left 40, top 100, right 680
            // and bottom 740 cut a 640x640 region.
            b = Bitmap.createBitmap(this.getDrawingCache());
            b = Bitmap.createBitmap(b, photoView.getCropLeft(), photoView.getCropTop(),
                                    photoView.getCropRight() - photoView.getCropLeft(),
                                    photoView.getCropBottom() - photoView.getCropTop());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        if (b == null) {
            return;
        }

        // The current millisecond time keeps successive saves under different names.
        String fileStr = "t_bak" + System.currentTimeMillis() + ".jpg";

        File imageDirectory = StorageUtil.getImageDir();
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        File file = new File(StorageUtil.getImageDir(), fileStr);
        // Set before the write, because dismissDialogs reads it for the TYPE_3 event.
        savedPath = file.getPath(); // 文件保存路径
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream stream = null;
        // An IOException is logged, the dialogs stay open and no TYPE_3 event is posted.
        try {
            stream = new FileOutputStream(file);
            // JPEG at quality 60.
            b.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            IoUtils.closeQuietly(stream);
        }
        // Reached only after the write and close succeed.
        dismissDialogs();
    }
}
