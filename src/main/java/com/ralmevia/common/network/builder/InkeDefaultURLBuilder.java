package com.ralmevia.common.network.builder;

import android.text.TextUtils;

import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.param.ParamEntity;
import com.ralmevia.common.network.api.ApiUrlManager;
import com.ralmevia.common.serviceinfo.ServiceInfoManager;

/**
 * The app's URL builder: the address the ServiceInfo server map gives the urlKey (or the request's
 * own requestUrl, when set), with the common session and client parameters appended.
 */
public class InkeDefaultURLBuilder implements URLBuilder {

    @Override
    public String build(String urlKey, ParamEntity param) {
        String base = !TextUtils.isEmpty(param.requestUrl) ? param.requestUrl
                : ServiceInfoManager.getInstance().getServerUrl(urlKey);
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        return ApiUrlManager.getInstance().getUrl(base);
    }
}
