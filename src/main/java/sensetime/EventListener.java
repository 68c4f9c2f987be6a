package sensetime;

import com.sensetime.stmobile.STMobileStickerNative;

/**
 * Results of the SenseTime parts. result values are the SDK's: 0 is success. type tells the face
 * sticker (-10000) from the spine sticker (-20000).
 */
public interface EventListener {

    void onHumanActionInitError(String message, int result);

    void onHumanActionDetected(int type, String stickerPath, int action);

    void onBeautifyInit(String message, int result);

    void onBeautifyProcessed(int result);

    void onFilterInit(String message, int result);

    void onFilterProcessed(String style, float strength);

    void onStickerInit(int type, String message, int result);

    void onStickerChanged(int type, String path, int result);

    void onStickerProcessed(int type, String path, int result);

    void onStickerRenderStatus(int type, String path, String material, int action, int faceCount,
                               STMobileStickerNative.RenderStatus status);
}
