/*
 * Gives the video SDK the application context and then loads the video engine's native libraries
 * while the app starts up.
 */
package com.wellara.faceshop.component;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meelive.meelivevideo.VideoEngine;
import com.meelive.meelivevideo.utilities.SDKToolkit;

public class VideoComponent extends BaseComponent {

    @Override
    public void onAppCreate(@NonNull Application application) {
        super.onAppCreate(application);

        SDKToolkit.setApplicationContext(application);

        VideoEngine.loadLibraries();
    }
}
