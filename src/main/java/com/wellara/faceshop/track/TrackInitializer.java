package com.wellara.faceshop.track;

import android.app.Application;
import android.os.Build;

import com.google.gson.JsonObject;
import com.meelive.ingkee.base.utils.android.AppVersionUtils;
import com.meelive.inke.base.track.TrackHelper;
import com.wellara.faceshop.channel.ChannelManager;

/**
 * Prepares tracking for the application: the fields every upload carries (app version, channel,
 * device) and the page-visibility count of {@link TrackHelper}.
 */
public final class TrackInitializer {

    private TrackInitializer() {
    }

    public static void init(Application application) {
        JsonObject common = new JsonObject();
        common.addProperty("vn", AppVersionUtils.getVersionName(application));
        common.addProperty("vc", AppVersionUtils.getVersionCode(application));
        common.addProperty("cc", ChannelManager.getChannelCode());
        common.addProperty("model", Build.MODEL);
        common.addProperty("os", Build.VERSION.SDK_INT);
        TrackManager.getInstance().setCommon(common);
        TrackHelper.init(application);
    }
}
