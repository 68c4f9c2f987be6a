/* Stand-in for the SenseTime STMobile SDK (not served): style filters. It draws nothing. */
package com.sensetime.stmobile;

public class STMobileStreamFilterNative {

    private boolean created;

    public int createInstance() {
        created = true;
        return 0;
    }

    public void setStyle(String style) {
    }

    public void setParam(int type, float value) {
    }

    public int processTexture(int textureIn, int width, int height, int textureOut) {
        return created ? 0 : -1;
    }

    public void destroyInstance() {
        created = false;
    }
}
