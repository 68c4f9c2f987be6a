/*
 * Starts tracking in three steps, in order: set up the trackers, start the track initializer with
 * the application, then start the track manager.
 */
package com.wellara.faceshop.component;

import android.app.Application;
import android.support.annotation.NonNull;

import com.wellara.faceshop.track.TrackInitializer;
import com.wellara.faceshop.track.TrackManager;
import com.wellara.faceshop.track.Trackers;

public class TrackComponent extends BaseComponent {

    @Override
    public void onAppCreate(@NonNull Application application) {
        super.onAppCreate(application);

        Trackers.init();

        TrackInitializer.init(application);

        TrackManager.getInstance().start();
    }
}
