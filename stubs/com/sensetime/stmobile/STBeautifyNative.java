/* Stand-in for the SenseTime STMobile SDK (not served): beautify. It draws nothing. */
package com.sensetime.stmobile;

public class STBeautifyNative {

    private boolean created;

    public int createInstance(int width, int height) {
        created = width > 0 && height > 0;
        return created ? 0 : -1;
    }

    public void setParam(int type, float value) {
    }

    public int processTexture(int textureIn, int width, int height, d humanAction, int textureOut, d humanActionOut) {
        return created ? 0 : -1;
    }

    public void destroyBeautify() {
        created = false;
    }
}
