/*
 * Loads three native libraries in a fixed order and sets loaded only after all succeed. Later
 * calls skip the work, and a failed attempt is retried on the next call.
 */
package com.elrerix.mengine.effect;

public class NativeLoader {

    public static boolean loaded = false;

    public static void loadNativeLibraries() {
        if (!loaded) {
            System.loadLibrary("ArcSoftSpotlight");
            System.loadLibrary("MKEngine");
            System.loadLibrary("MKEngineWrap");
            loaded = true;
        }
    }
}
