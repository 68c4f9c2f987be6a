/*
 * Declares native entry points whose libraries the static block loads before any of these methods
 * can run. Each info method returns a string built on the native side.
 */
package com.elrerix.mengine.ffmpeg;

import com.elrerix.mengine.effect.NativeLoader;

public class MAFFmpeg {
    static {
        NativeLoader.loadNativeLibraries();
    }
    public static native void play(Object surface);

    public static native String urlprotocolinfo();
    public static native String avformatinfo();
    public static native String avcodecinfo();
    public static native String avfilterinfo();
    public static native String configurationinfo();
}
