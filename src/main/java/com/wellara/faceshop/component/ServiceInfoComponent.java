/*
 * Chooses the test or public service environment from the channel, then starts a refresher that
 * updates service info on a schedule. It refreshes right away when the app comes to the foreground
 * and calls onRefresh when the app goes to the background.
 */
package com.wellara.faceshop.component;

import android.app.Application;
import android.support.annotation.NonNull;

import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.ralmevia.common.serviceinfo.ServiceInfoRefresher;
import com.wellara.faceshop.channel.ChannelManager;

public class ServiceInfoComponent extends BaseComponent {

    private ServiceInfoRefresher serviceInfoHelper;

    @Override
    public void onAppCreate(@NonNull Application application) {
        super.onAppCreate(application);

        // The environment is set before the refresher is built, so every refresh targets the right
        // environment.
        ServiceInfoManager.getInstance().setEnvironment(ChannelManager.isTestEnvironment() ? ServiceInfoManager.Environment.TestEnv : ServiceInfoManager.Environment.PublicEnv);

        serviceInfoHelper = new ServiceInfoRefresher(ServiceInfoManager.getInstance());
        serviceInfoHelper.startPeriodicRefresh();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // serviceInfoHelper is only assigned in onAppCreate, so this hook needs onAppCreate to
        // have run first.
        serviceInfoHelper.refreshNow();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        serviceInfoHelper.onRefresh();
    }
}
