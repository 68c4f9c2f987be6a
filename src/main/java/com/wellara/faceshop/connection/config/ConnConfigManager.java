/*
 * Keeps the connection address caches and timeouts current by fetching ConnConfig from the server.
 * startPeriodicRefresh schedules fetchConfig, and each successful response is pushed into
 * UaHostCache, SaHostCache and ConnTimeouts. Failed or empty responses leave the previous values
 * in place. SaHostCache also calls fetchConfig directly when a slot has no address.
 */
package com.wellara.faceshop.connection.config;

import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.util.CrashReportAction1;
import com.wellara.faceshop.connection.core.addr.RemoteSocketAddr;
import com.meelive.ingkee.base.utils.rx.RxExecutors;
import com.meelive.ingkee.network.http.param.ParamEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action0;
import rx.functions.Action1;

public class ConnConfigManager {
    private ConnConfigManager(){}

    /**
     * The first fetch runs after 1 second, then again every 30 seconds.
     */
    public static void startPeriodicRefresh(){
        RxExecutors.Computation.schedulePeriodically(new Action0(){ // 启动定时拉取
            @Override
            public void call() {
                ConnConfigManager.fetchConfig();
            }
        } ,1,30, TimeUnit.SECONDS);
    }

    /**
     * 拉取配置
     */
    static void fetchConfig(){
        // Errors emitted by the request go to the CrashReportAction1 handler rather than to
        // handleResponse.
        com.ralmevia.common.network.NetworkClient.request(new ReqConnHost(),
                new com.meelive.ingkee.network.http.response.EntityResponse(ConnConfig.class), null, (byte) 0)
                .subscribe(new Action1<com.meelive.ingkee.network.http.response.EntityResponse<ConnConfig>>() {
                    @Override
                    public void call(com.meelive.ingkee.network.http.response.EntityResponse<ConnConfig> response) {
                        handleResponse(response);

                    }
                    public void handleResponse(com.meelive.ingkee.network.http.response.EntityResponse<ConnConfig> response) {
                        // A null response, a non-success status or a missing entity is ignored, so
                        // the cached hosts and timeouts stay as they were.
                        boolean valid = response != null && response.isSuccess() && response.getEntity() != null;
                        if(valid){
                            ConnConfig connTimeout = response.getEntity();
                            com.meelive.ingkee.base.utils.log.Logger.info(true,"长链接ip更新",connTimeout);
                            applyConfig(connTimeout); // 更新配置
                            // Timeouts are applied after the hosts, and ConnTimeouts itself
                            // rejects out-of-range values.
                            ConnTimeouts.setSaTimeout(connTimeout.saconnect_timeout);
                            ConnTimeouts.setUaTimeout(connTimeout.uaconnect_timeout);
                        }
                    }
                }, new CrashReportAction1(""));
    }

    /**
     * Each cache filters what it accepts: an empty UA list is ignored, and only slots present in
     * the map are updated. Slots missing from this response therefore keep their earlier pools and
     * addresses.
     */
    private static void applyConfig(ConnConfig config) {
        // 更新 Ua host
        final List<RemoteSocketAddr> host = config.getUaHost();
        com.meelive.ingkee.base.utils.log.Logger.info(true,"更新Ua host: %s",host);
        UaHostCache.updateUaHosts(host);
        // 更新 SaHost

        final Map<Integer, List<RemoteSocketAddr>> saSlotHost = config.getSaSlotHost();
        com.meelive.ingkee.base.utils.log.Logger.info(true,"更新Sa Host: %s",saSlotHost);
        SaHostCache.updateSaHosts(saSlotHost);
    }

    @com.meelive.ingkee.network.builder.URLBuilder.Request(urlKey = "LINK_TIME_GETCONFIG", builder = InkeDefaultURLBuilder.class)
    private static class ReqConnHost extends ParamEntity{
    }
}
