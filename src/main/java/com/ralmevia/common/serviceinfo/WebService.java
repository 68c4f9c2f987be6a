/*
 * Builds the network requests that fetch a service-info model and parses their responses.
 * fetchServiceInfo sends the cached md5 to the endpoint under the BASE_SERVICEINFO url key.
 * fetchBackupServiceInfo instead targets a caller-given URL with an empty md5. Both decode the
 * body through ServiceInfoResponse, which uses the same ServiceInfoJson parser as the cache.
 */
package com.ralmevia.common.serviceinfo;

import com.ralmevia.common.network.NetworkClient;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.serviceinfo.model.ServiceInfoModel;
import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.param.ParamEntity;

import org.json.JSONObject;

import rx.Observable;

class WebService {

    /**
     * 按本地md5拉取服务配置
     */
    static Observable<com.meelive.ingkee.network.http.response.ModelResponse<ServiceInfoModel>> fetchServiceInfo(final String md5) {
        final ReqServiceInfoParam params = new ReqServiceInfoParam();
        params.md5 = md5;
        return NetworkClient.request(params,
                                                                          new ServiceInfoResponse(), (byte) 0);
    }

    /**
     * 从指定地址拉取服务配置
     */
    static Observable<com.meelive.ingkee.network.http.response.ModelResponse<ServiceInfoModel>> fetchBackupServiceInfo(String requestUrl) {
        final ReqServiceInfoFromBkParam params = new ReqServiceInfoFromBkParam();
        params.md5 = "";
        params.requestUrl = requestUrl;
        return NetworkClient.request(params,
                                                                          new ServiceInfoResponse(), (byte) 0);
    }

    @URLBuilder.Request(urlKey = "BASE_SERVICEINFO", builder = InkeDefaultURLBuilder.class)
    private static class ReqServiceInfoParam extends ParamEntity {
        /**
         * Sent as a request parameter; refresh fills it from the current cache's md5.
         */
        public String md5 = "";
    }

    /**
     * 使用指定地址的请求参数
     */
    @URLBuilder.Request(builder = InkeDefaultURLBuilder.class)
    private static class ReqServiceInfoFromBkParam extends ParamEntity {
        public String md5 = "";
    }

    private static class ServiceInfoResponse extends com.meelive.ingkee.network.http.response.ModelResponse<ServiceInfoModel> {
        ServiceInfoResponse() {
            super(ServiceInfoModel.class);
        }

        @Override
        public boolean parserBody(String body, JSONObject jsob) {
            // A parse failure leaves model null and returns false, so the refresh filter, which
            // requires a non-null model, drops the response.
            ServiceInfoModel obj = ServiceInfoJson.parseServiceInfo(body);
            if (obj != null) {
                model = obj;
                return true;
            } else {
                model = null;
                return false;
            }
        }
    }
}
