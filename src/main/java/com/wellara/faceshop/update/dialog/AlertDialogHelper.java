package com.wellara.faceshop.update.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.view.Window;

import com.wellara.faceshop.R;
import com.wellara.faceshop.profile.dialog.crop.CropBaseDialog;
import com.wellara.faceshop.profile.dialog.crop.CropBaseView;
import com.wellara.faceshop.profile.dialog.crop.CropImageView;

import java.io.File;

public class AlertDialogHelper {

    public static void showDialog(Context context, String title, String message, String confirmText, String cancelText,
                                  InkeAlertDialog.ConfirmListener listener) {
        new InkeAlertDialog(context, title, message, confirmText, cancelText, listener).show();
    }

    /**
     * Opens the picked image in the crop screen; cropType is one of CropBaseDialog.CropType and
     * decides what happens with the saved crop (TYPE_3 posts it as PhotoSelectedEvent).
     */
    public static void show(Context context, File image, int cropType) {
        CropDialog dialog = new CropDialog(context, image);
        dialog.setCropType(cropType);
        dialog.show();
    }

    /**
     * Full-screen dialog around a CropBaseView that shows the image file.
     */
    private static class CropDialog extends CropBaseDialog {
        private final CropBaseView cropView;

        CropDialog(Context context, File image) {
            super(context);
            cropView = new CropBaseView(context);
            cropView.initViews();
            cropView.setDialog(this);
            CropImageView photoView = (CropImageView) cropView.findViewById(R.id.photo_show);
            photoView.setImageBitmap(decode(image, 2 * context.getResources().getDisplayMetrics().widthPixels));
            setContentView(cropView);
            Window window = getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        /**
         * The image decoded at 1/n of its size (n whole, at least 1) so its longer side comes near
         * maxSide; a camera photo is never decoded at full size.
         */
        private static Bitmap decode(File image, int maxSide) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getPath(), options);
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / maxSide);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(image.getPath(), options);
        }

        @Override
        public void setCropSizeScale(float sizeScale) {
            cropView.setCropImageSizeScale(sizeScale);
        }

        @Override
        public void setCropType(int cropType) {
            cropView.setType(cropType);
        }
    }
}
