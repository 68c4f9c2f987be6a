/*
 * Pairs a portrait presenter, which opens the camera for an activity and uploads a photo file by
 * path, with a view that receives the upload result model.
 */
package com.wellara.faceshop.profile.contract;

import android.app.Activity;

import com.wellara.faceshop.base.BaseView;
import com.wellara.faceshop.base.PresenterAware;
import com.wellara.faceshop.profile.model.UploadPortraitModel;

public interface PortraitContract {

    interface PortraitPresenter extends BaseView {
        void openCamera(Activity activity);

        void uploadPortrait(String photoPath);
    }

    interface PortraitView extends PresenterAware<PortraitPresenter> {
        void setNewPortrait(UploadPortraitModel model);
    }

}
