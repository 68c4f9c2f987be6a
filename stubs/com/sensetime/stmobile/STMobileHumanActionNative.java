/* Stand-in for the SenseTime STMobile SDK (not served): face and body action detection. It holds no tracker. */
package com.sensetime.stmobile;

import java.io.File;

public class STMobileHumanActionNative {

    private boolean created;

    /**
     * 0 when modelPath names a file, -1 otherwise.
     */
    public int createInstance(String modelPath, int config) {
        created = modelPath != null && new File(modelPath).isFile();
        return created ? 0 : -1;
    }

    public void setParam(int type, float value) {
    }

    /**
     * Finds no face: the result holds none; null without an instance.
     */
    public d humanActionDetect(byte[] image, int format, int detectConfig, int rotation, int width, int height) {
        return created ? new d() : null;
    }

    public void destroyInstance() {
        created = false;
    }
}
