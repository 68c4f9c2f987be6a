/*
 * Uploads one local image to the server URL registered as IMAGE_UPLOAD and hands the view the
 * local path together with the returned URL. ImageUploader drives three callbacks: onStart shows a
 * toast, onSuccess parses the JSON reply, and onFailure shows the message. refresh does nothing,
 * since no Subscription is held.
 */
package com.wellara.faceshop.order.presenter;

import android.text.TextUtils;

import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.wellara.faceshop.order.contract.OrderRemarkContract;
import com.wellara.faceshop.profile.model.UploadPortraitModel;
import com.wellara.faceshop.profile.util.ImageUploader;
import com.ralmevia.common.util.toast.ToastUtil;
import com.meelive.ingkee.base.utils.json.JsonHelper;

public class UploadPortraitPresenter implements OrderRemarkContract.OrderRemarkPresenter {

    private OrderRemarkContract.OrderRemarkView view;

    public UploadPortraitPresenter(OrderRemarkContract.OrderRemarkView view) {
        this.view = view;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void submitRemark(final String filePath) {
        ImageUploader.getInstance().upload(new ImageUploader.UploadCallback() {

            @Override
            public void onStart() {
                ToastUtil.show("开始");
            }

            @Override
            public void onSuccess(int code, String content) {
                // A reply that parses to null leaves the view untouched; a non-null model is
                // passed on even if its url is null.
                UploadPortraitModel result = JsonHelper.fromJson(content, UploadPortraitModel.class);
                if (result != null) {
                    view.showRemark(filePath, result.url);
                }
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                // A failure with an empty or null message shows nothing.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }
        }, ServiceInfoManager.getInstance().getServerUrl("IMAGE_UPLOAD"), filePath);

    }
}
