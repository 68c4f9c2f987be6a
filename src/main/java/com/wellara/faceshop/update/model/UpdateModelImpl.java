/*
 * Sends the app's version name and code to the upgrade endpoint and parses the reply into
 * UpdateModel. The listener is called only when the reply describes a complete, strictly newer
 * version. The request runs on the IO scheduler and results arrive on the Android main thread, so
 * the listener may touch UI. Errors and completion produce no callback, so callers hear nothing
 * when no update applies.
 */
package com.wellara.faceshop.update.model;

import android.content.Context;

import com.ralmevia.common.network.NetworkClient;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.wellara.faceshop.update.entity.UpdateModel;
import com.wellara.faceshop.update.util.StringUtil;
import com.wellara.faceshop.update.util.VersionUtil;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.android.AppVersionUtils;
import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.param.ParamEntity;
import com.meelive.ingkee.network.http.response.ModelResponse;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateModelImpl implements UpdateChecker {

    @Override
    public void checkUpdate(final Context context, final UpdateListener listener) {
        RequestCheckUpdateParam param = new RequestCheckUpdateParam();
        // Version values come from the application context held by ContextHolder, not from the
        // context argument, which is only forwarded to the listener.
        param.vn = AppVersionUtils.getVersionName(ContextHolder.getContext().getApplicationContext());
        param.vc = String.valueOf(AppVersionUtils.getVersionCode(ContextHolder.getContext().getApplicationContext()));
        // The response object is built with UpdateModel.class so that getModel yields that type.
        NetworkClient.send(param, new ModelResponse<UpdateModel>(UpdateModel.class), (byte) 0)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ModelResponse<UpdateModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ModelResponse<UpdateModel> response) {
                        if (response != null && response.isSuccess()) {
                            UpdateModel model = response.getModel();

                            // A non-null model, dm_error equal to 0 and a non-null upgrade are all
                            // required; otherwise nothing happens.
                            if (model != null && model.dm_error == 0 && model.upgrade != null) {
                                // An empty version, url, desc or md5 ends the check without any
                                // callback.
                                if (StringUtil.isEmpty(model.upgrade.version)
                                        || StringUtil.isEmpty(model.upgrade.url)
                                        || StringUtil.isEmpty(model.upgrade.desc)
                                        || StringUtil.isEmpty(model.upgrade.md5)) {
                                    return;
                                } else if (VersionUtil.parseVersion(model.upgrade.version) <= VersionUtil.currentVersionCode()) {
                                    return;
                                }

                                listener.onUpdateFound(context, model);
                            }
                        }
                    }
                });
    }

    /**
     * The annotation ties this parameter class to the upgrade URL key and its builder for
     * NetworkClient. Its two public fields carry the version code as a string and the version
     * name.
     */
    @URLBuilder.Request(urlKey = "BASE_APP_UPGRADE", builder = InkeDefaultURLBuilder.class)
    static class RequestCheckUpdateParam extends ParamEntity {
        public String vc; // versioncode
        public String vn; // versionname
    }
}
