/*
 * Base for the crop dialogs. It applies R.style.Dialog, records an Activity context as the owner,
 * and requires subclasses to accept a crop size scale and a crop type code from CropType.
 */
package com.wellara.faceshop.profile.dialog.crop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.wellara.faceshop.R;

public abstract class CropBaseDialog extends Dialog {

    public CropBaseDialog(Context context) {
        super(context, R.style.Dialog);
        // Any other kind of context leaves no owner activity.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public abstract void setCropSizeScale(float sizeScale);

    public abstract void setCropType(int cropType);

    public interface CropType {

        int TYPE_1 = 1;

        int TYPE_2 = 2;

        int TYPE_3 = 3;

        int TYPE_5 = 5;

        int TYPE_6 = 6;

        int TYPE_8 = 8;

        int TYPE_10 = 10;

        int TYPE_11 = 11;
    }
}
