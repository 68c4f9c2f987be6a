/*
 * Loads the network settings and prepares the network helper on the IO executor, registers for
 * network-change broadcasts, and replaces the shared HTTP client with a copy that uses 4-second
 * timeouts. Loading runs in the background, so NetworkConfig.sharedConfig may still hold its old
 * value when onAppCreate returns.
 */
package com.wellara.faceshop.component;

import android.app.Application;
import android.support.annotation.NonNull;

import com.ralmevia.common.network.config.NetworkConfig;
import com.ralmevia.common.network.config.NetworkHelper;
import com.ralmevia.common.network.netchange.NetworkChangeReceiver;
import com.meelive.ingkee.base.utils.rx.RxExecutors;
import com.meelive.ingkee.network.http.HttpClientManager;

import java.util.concurrent.TimeUnit;

public class NetworkComponent extends BaseComponent {

    @Override
    public void onAppCreate(@NonNull Application application) {
        super.onAppCreate(application);

        RxExecutors.Io.execute(new Runnable() {
            @Override
            public void run() {
                // The config has to be in place before prepare runs, and both run on the same
                // background task.
                NetworkConfig.sharedConfig = NetworkHelper.loadConfig();

                NetworkHelper.prepare();
            }
        });

        // The receiver is registered on the main thread without waiting for the config to load.
        NetworkChangeReceiver.register(application);

        // 连接、读、写超时均为4秒
        HttpClientManager.setClient( HttpClientManager.getClient().newBuilder()
                .connectTimeout( 4L, TimeUnit.SECONDS )
                .readTimeout( 4L, TimeUnit.SECONDS )
                .writeTimeout( 4L, TimeUnit.SECONDS ).build() );
    }
}
