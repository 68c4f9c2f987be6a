package com.ralmevia.library.image.core;

import android.app.Application;
import android.os.Build;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

/**
 * Sets up Fresco, the image library every picture of the app is loaded with.
 */
public class ImageInitializer {

    public static void init(Application application) {
        if ("robolectric".equals(Build.FINGERPRINT)) {
            // A test host has no native library folder; SoLoader's test mode loads from none.
            SoLoader.setInTestMode();
        }
        Fresco.initialize(application);
    }
}
