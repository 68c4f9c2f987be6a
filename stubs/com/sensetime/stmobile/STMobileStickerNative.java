/* Stand-in for the SenseTime STMobile SDK (not served): sticker rendering. It draws nothing and reports no triggers. */
package com.sensetime.stmobile;

import java.io.File;

public class STMobileStickerNative {

    private static a_2 renderCallback;
    private boolean created;

    /** Render states of a sticker part. */
    public enum RenderStatus {
    }

    /** Receives the render state of sticker parts. */
    public interface a_2 {
        void a(String material, RenderStatus status);
    }

    public static void a(a_2 callback) {
        renderCallback = callback;
    }

    public int createInstance(String stickerPath) {
        created = true;
        return changeSticker(stickerPath);
    }

    /**
     * 0 for no sticker or a sticker file that exists, -1 otherwise.
     */
    public int changeSticker(String stickerPath) {
        if (!created) {
            return -1;
        }
        return stickerPath == null || stickerPath.isEmpty() || new File(stickerPath).exists() ? 0 : -1;
    }

    public int getTriggerAction() {
        return 0;
    }

    public int processTexture(int textureIn, d humanAction, int rotation, int width, int height, boolean mirror, int textureOut) {
        return created ? 0 : -1;
    }

    public void destroyInstance() {
        created = false;
    }
}
