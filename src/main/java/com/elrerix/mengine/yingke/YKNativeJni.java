/*
 * Declares the JNI bindings of the native engine, and the static initializer loads both native
 * libraries when the class is first initialized, before any of these methods can run. Apart from
 * createEngine, each method takes the handle that createEngine returned as its first argument, and
 * YKEngine is the caller in this document.
 */
package com.elrerix.mengine.yingke;

import com.elrerix.mengine.model.EffectImage;
import com.elrerix.mengine.model.FaceDetectResult;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class YKNativeJni
{
    static
    {
        // Loaded in this order; if either cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError out of class initialization.
        System.loadLibrary("MKEngine");
        System.loadLibrary("MKEngineWrap");
    }

    /**
     * Returns the engine handle as a long, which YKEngine keeps and passes to every other call.
     */
    public static native long createEngine();
    /**
     * YKEngine calls this directly after stopEngine.
     */
    public static native void destroyEngine(long instance);
    public static native void startEngine(long instance);
    public static native void stopEngine(long instance);
    public static native void updateEngine(long instance);
    public static native void addSearchPath(long instance, String path);
    public static native int fetchSceneData(long instance, String flag, ByteBuffer outBuf);
    public static native void pushCameraData(long instance, String key, ByteBuffer buf, int pixFormat);
    public static native void pushDetectData(long instance, String key, ByteBuffer buf, int pixFormat);
    public static native void pushYKDetectData(long instance, String resultList, ArrayList<FaceDetectResult> results);

    public static native void setCameraDsp(long instance, int cameraType, int width, int height, float dsp);
    public static native void updateEffectRes(long instance);
    public static native void directRender(long instance, String key);

    public static native void setBackgroundTextureId(long instance, String key, int bgTex, int width,
                                                     int height);

    public static native void setGlVersion(long instance, int glVersion);

    public static native void updateLatLng(long instance, double latitude, double longitude);
    public static native void updateSensorAngle(long instance, float xAngle, float yAngle, float zAngle);

    public static native void setTouchPoint(long instance, String slotKey, int slot, float x, float y);
    public static native void openTouchPoint(long instance, String slotKey);

    public static native void createLogicWinFullYK(long instance, String key, int viewWidth, int viewHeight,
                                                        int texWidth, int texHeight, boolean mirror, boolean clear);
    public static native void createLogicWinYK(long instance, String key, int viewWidth, int viewHeight, int texWidth, int texHeight,
                                                    boolean clear, boolean mirror);
    public static native void createLogicWinYKFBO(long instance, String key, int viewWidth, int viewHeight,
                                                    int texWidth, int texHeight, int fbo, boolean clear, boolean mirror);
    public static native void createLogicNorWinYK(long instance, String key, int textureId, int offsetX,
                                                   int offsetY, int width, int height, boolean isScreen, boolean mirror);

    /**
     * slot and effectNum receive an effect slot's handle (230 upward) and index.
     */
    public static native void updateEffect(long instance, String key, String effectPath, int slot, int effectNum, List<EffectImage> paramList);
    /**
     * YKEngine passes slot 0 when it has no slot recorded for the key.
     */
    public static native void clearEffect(long instance, String key, int slot);
    public static native void adjustDistortionEffectVal(long instance, String slot, String key, float strength);
    public static native void adjustFaceEffectVal(long instance, String slot, String key, float strength);

    /**
     * YKEngine calls this on the render thread after destroying the surface with the same key.
     */
    public static native void destroyLogicWin(long instance, String key);
    public static native int getTextureId(long instance, String key);
}
