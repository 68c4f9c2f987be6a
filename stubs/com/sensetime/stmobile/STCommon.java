/* Stand-in for the SenseTime STMobile SDK (not served): image helpers. */
package com.sensetime.stmobile;

public class STCommon {

    /**
     * The stand-in has no image code: dst gets src's bytes as they are, unrotated.
     */
    public static void stImageRotate(byte[] src, byte[] dst, int width, int height, int format, int rotation) {
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }
}
