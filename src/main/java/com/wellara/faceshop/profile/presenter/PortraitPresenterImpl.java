/*
 * Starts the camera for a new portrait once permissions are in place. It also uploads a chosen
 * photo file to the server's image-upload address and hands the parsed reply to the view. Failures
 * surface only as a toast with the server's text.
 */
package com.wellara.faceshop.profile.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.ralmevia.common.util.toast.ToastUtil;
import com.wellara.faceshop.profile.contract.PortraitContract;
import com.wellara.faceshop.profile.model.UploadPortraitModel;
import com.wellara.faceshop.profile.util.ImageUploader;
import com.wellara.faceshop.profile.util.ProfileImageHelper;
import com.meelive.ingkee.base.utils.json.JsonHelper;
import com.meelive.ingkee.base.utils.permission.InkePermission;

public class PortraitPresenterImpl implements PortraitContract.PortraitPresenter {
    private PortraitContract.PortraitView view;
    private static final String TAG = "MinePresenter";

    public PortraitPresenterImpl(PortraitContract.PortraitView view) {
        this.view = view;
    }

    @Override
    public void openCamera(Activity activity) {
        // Without the permissions, this only requests them with code 1001 and returns; the camera
        // is not opened in this call.
        if (!InkePermission.hasPermissions(ProfileImageHelper.REQUIRED_PERMISSIONS)) {
            InkePermission.requestPermissions(activity, "需要获取此设备", 1001,
                    ProfileImageHelper.REQUIRED_PERMISSIONS);
        } else {
            // Uses request code 2035, the same value PickLocalImageDialog checks before calling
            // startCamera.
            ProfileImageHelper.startCamera(activity, 2035);
        }
    }

    // 更新图片
    @Override
    public void uploadPortrait(String photoPath) {
        ImageUploader.getInstance().upload(new ImageUploader.UploadCallback() {
            @Override
            public void onStart() {
                Log.d(TAG, "开始");
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                // The raw response string is parsed as JSON into UploadPortraitModel and passed
                // straight to the view.
                UploadPortraitModel model =
                        JsonHelper.fromJson(response, UploadPortraitModel.class);
                view.setNewPortrait(model);
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, Throwable e) {
                // A null or empty error body gives no feedback at all.
                if (!TextUtils.isEmpty(errorResponse)) {
                    ToastUtil.show(errorResponse);
                }
            }
        }, ServiceInfoManager.getInstance().getServerUrl("IMAGE_UPLOAD"), photoPath);
    }

    /**
     * Nothing to cancel here, because no upload handle is stored.
     */
    @Override
    public void refresh() {
    }
}
