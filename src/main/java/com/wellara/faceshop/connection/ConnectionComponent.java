/*
 * Ties the long-lived connections to the app lifecycle. On create it opens the user connection for
 * a logged-in user, starts the periodic connection-config refresh and registers itself on the
 * default EventBus. Going to the foreground reconnects the user connection, and going to the
 * background drops it and closes the broadcast connection. Termination disconnects a logged-in
 * user. A network-change event triggers a keep-alive on the user connection and a reconnect of a
 * dropped broadcast connection.
 */
package com.wellara.faceshop.connection;

import android.app.Application;
import android.support.annotation.NonNull;

import com.ralmevia.common.network.netchange.NetworkChangeEvent;
import com.ralmevia.common.user.UserManager;
import com.wellara.faceshop.component.BaseComponent;
import com.wellara.faceshop.connection.broadcast.BroadcastManager;
import com.wellara.faceshop.connection.config.ConnConfigManager;
import com.wellara.faceshop.connection.userconnection.UaManager;
import com.meelive.ingkee.base.utils.android.Networks;
import com.meelive.ingkee.base.utils.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConnectionComponent extends BaseComponent {
    @Override
    public void onAppCreate(@NonNull Application application) {
        super.onAppCreate(application);
        if (UserManager.getSingleton().isLoggedIn()) {
            UaManager.connect();
        }
        ConnConfigManager.startPeriodicRefresh();
        EventBus eventBus = EventBus.getDefault();
        // EventBus throws if the same subscriber is registered twice, so this check keeps a
        // repeated onAppCreate from failing.
        if (! eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (UserManager.getSingleton().isLoggedIn()) {
            UaManager.disconnect();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Connects whatever the login state is; only onAppCreate and onTerminate check isLoggedIn.
        Logger.info(true, "用户登陆成功, 重新建立用户链接", UserManager.getSingleton().getUid());
        UaManager.connect();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        Logger.info(true, "用户退出登陆成功，断开所有长链接");
        UaManager.disconnect();
        BroadcastManager.clearCurrent();
    }

    @Subscribe
    public void onEventMainThread(NetworkChangeEvent event) {
        if (Networks.isConnected()) {
            UaManager.keepAlive();
            BroadcastManager.reconnectIfNeeded();
        }
    }
}
