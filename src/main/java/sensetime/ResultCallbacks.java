package sensetime;

import java.nio.ByteBuffer;

/**
 * What the host's camera and GL threads call: context and parameter set-up, then one camera frame
 * at a time through detection, beautify, filter and stickers. Texture ids go in and come out.
 */
public interface ResultCallbacks {

    void setStateListener(RenderStateListener stateListener);

    void onCommonContextCreated(FrameParams params);

    void onParamsReady(FrameParams params);

    /**
     * Called on the GL thread with its context current.
     */
    void onGlContextCreated(FrameParams params);

    void onOrientationChanged(int cameraId, int sensorOrientation);

    com.sensetime.stmobile.d detectHumanAction(ByteBuffer frame);

    boolean isBeautifyReady();

    boolean isFilterReady();

    int processFrame(ByteBuffer frame, boolean beautify, boolean filter);

    int processFrameBasic(ByteBuffer frame);

    int processFrameWithEffects(ByteBuffer frame);

    int applyBeautify(int textureId);

    int applyFilter(int textureId);

    int applyStickers(ByteBuffer frame, int textureId);

    void releaseTexture(int textureId);

    boolean hasActiveEffects();

    void releaseResources();

    /**
     * Base of an implementation.
     */
    abstract class ResultListener implements ResultCallbacks {
    }
}
