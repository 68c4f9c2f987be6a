/*
 * Runs the upgrade check at most once per calendar day. When the network is up and the stored day
 * differs from today's yyyyMMdd string, it stores today and asks UpdateModelImpl, then passes any
 * found update to the listener given to the constructor.
 */
package com.wellara.faceshop.update.checker;

import android.content.Context;
import android.text.TextUtils;

import com.ralmevia.common.network.Network;
import com.ralmevia.common.network.config.NetworkConfig;
import com.wellara.faceshop.update.entity.UpdateModel;
import com.wellara.faceshop.update.model.UpdateListener;
import com.wellara.faceshop.update.model.UpdateModelImpl;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.preference.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 升级更新检查
 */

public class UpdateChecker {

    /**
     * Fully qualified because the model package's type has the same simple name as this class.
     */
    private com.wellara.faceshop.update.model.UpdateChecker repository;
    private UpdateListener listener;

    public UpdateChecker(UpdateListener listener) {
        repository = new UpdateModelImpl();
        this.listener = listener;
    }

    /**
     * 检查应用是否需要升级
     *
     * @param context 上下文
     */
    public void checkUpdate(Context context) {
        if (!Network.isAvailable(ContextHolder.getAppContext())) {
            return;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Preferences.StringPreference p = Preferences.stringPreference("KEY_LAST_UPGRADE_DAY", "");
        if (TextUtils.equals(p.get(), format.format(new Date()))) {
            return;
        }

        // Today is stored before the request, so a failed or empty check still blocks further
        // checks until the next day.
        p.set(format.format(new Date()));
        repository.checkUpdate(context, new UpdateListener() {
            @Override
            public void onUpdateFound(Context context, UpdateModel model) {
                listener.onUpdateFound(context, model);
            }
        });
    }

    private boolean isNetworkAvailable() {
        return Network.isAvailable(NetworkConfig.appContext);
    }

}
