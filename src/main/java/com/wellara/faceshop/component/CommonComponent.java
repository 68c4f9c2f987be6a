/*
 * Sets up app-wide basics when the app is created: the channel provider for the common SDK, then
 * the network layer.
 */
package com.wellara.faceshop.component;

import android.app.Application;
import android.support.annotation.NonNull;

import com.ralmevia.common.CommonSdk;
import com.ralmevia.common.network.config.NetworkInitializer;
import com.wellara.faceshop.channel.ChannelProvider;

/**
 * 全应用通用的component， 使用组件化，已经划分好Component，若还有别的在这里进行添加
 */
public class CommonComponent extends BaseComponent {

    @Override
    public void onAppCreate(@NonNull Application application) {
        super.onAppCreate(application);
        // The channel provider is set before the network layer is started.
        CommonSdk.getInstance().setChannelProvider(new ChannelProvider());
        NetworkInitializer.getInstance().init(application);
    }
}
