/*
 * Stand-in for the video player SDK's engine loader (com.meelive.meelivevideo, not served).
 * The real one loads the native decoders; this plain renderer needs none.
 */
package com.meelive.meelivevideo;

public class VideoEngine {
    private static volatile boolean loaded;

    public static void loadLibraries() {
        loaded = true;
    }
}
