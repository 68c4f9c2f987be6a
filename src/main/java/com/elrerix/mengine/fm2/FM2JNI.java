/*
 * Raw native bindings for the engine. createEngine returns a handle that every other method takes
 * as its first argument. Channel strings select the logical window that inputs, rendering and
 * effects apply to.
 */
package com.elrerix.mengine.fm2;

import com.elrerix.mengine.effect.NativeLoader;

import java.nio.ByteBuffer;

public class FM2JNI {

    static {
        System.loadLibrary("MKEngine");
        System.loadLibrary("MKEngineWrap");
        NativeLoader.loadNativeLibraries();
    }

    public static native long createEngine();
    public static native void destroyEngine(long engineHandle);

    public static native void addSearchPath(long engineHandle, String path);
    public static native void setCameraDsp(long engineHandle, String channel, int width, int height, int format, float regionRatio);
    public static native void createTestNode(long engineHandle, String channel, String name, int length);

    public static native void createLogicWin(long engineHandle, String channel, int width, int height);

    public static native void startEngine(long engineHandle);
    public static native void updateEngine(long engineHandle);
    public static native void stopEngine(long engineHandle);

    public static native void pushDetectData(long engineHandle, String channel, ByteBuffer data, int size);
    public static native void pushCameraData(long engineHandle, String channel, ByteBuffer data, int size);

    public static native void directRender(long engineHandle, String channel);
    /**
     * The caller supplies the buffer that the native side writes into, and the int result is
     * passed back as is.
     */
    public static native int fetchSceneData(long engineHandle, String channel, ByteBuffer buffer);

    public static native void setTouchPoint(long engineHandle, String channel, int touchId, float x, float y);
    public static native void clearEffect(long engineHandle, String channel, int subSceneId);
    /**
     * combineType is passed through unchanged, and FaceEngine always sends 1.
     */
    public static native void updateEffect(long engineHandle, String channel, String effectPath, int subSceneId, int combineType);

    public static native void updateSensorAngle(long engineHandle, float roll, float pitch, float yaw);
    public static native void updateLatLng(long engineHandle, double lat, double lng);
}
