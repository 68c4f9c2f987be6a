/*
 * At app creation, registers a PublicMessageObserver with the shared MessageDispatcher so public
 * chat messages are turned into events from then on.
 */
package com.wellara.faceshop.message;

import android.app.Application;
import android.support.annotation.NonNull;

import com.wellara.faceshop.component.BaseComponent;

public class MessageComponent extends BaseComponent {
    @Override
    public void onAppCreate(@NonNull Application application) {
        super.onAppCreate(application);
        MessageDispatcher.getInstance().addListener(new PublicMessageObserver());
    }
}
