/*
 * Wraps the native engine around one handle and one render thread. createEngine must run first to
 * obtain the handle. Window setup, camera setup and test nodes are queued to the render thread, so
 * startRenderThread must come before them. The other calls go straight to native code on the
 * caller's thread, and the render thread receives this object as its EngineController.
 */
package com.elrerix.mengine.fm2;

import android.graphics.SurfaceTexture;

import com.elrerix.mengine.wrap.EngineController;
import com.elrerix.mengine.wrap.RenderThread;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLContext;

public class FaceEngine implements EngineController {

    /**
     * Stays 0 until createEngine stores the native handle, and every other method passes it on
     * unchanged.
     */
    private long engineHandle;

    private RenderThread renderThread = null;

    public void createEngine() {
        engineHandle = FM2JNI.createEngine();
    }

    public void destroyEngine() {
        FM2JNI.destroyEngine(engineHandle);
    }

    public void addSearchPath(String path) {
        FM2JNI.addSearchPath(engineHandle, path);
    }

    /**
     * Does nothing if a thread already exists, so a second call with another EGL context keeps the
     * first thread.
     */
    public void startRenderThread(EGLContext context) {
        if (renderThread == null) {
            renderThread = new RenderThread();
            renderThread.init(context, this);
            renderThread.startRendering();
        }
    }

    /**
     * Clearing the field lets a later startRenderThread build a fresh thread.
     */
    public void stopRenderThread() {
        if (renderThread != null) {
            renderThread.stopRendering();
            renderThread = null;
        }
    }

    /**
     * The parameters are final so the Runnable can capture them. renderThread must be non-null
     * here, or queueEvent throws NullPointerException.
     */
    public void setCameraDsp(final String channel, final int width, final int height, final int format, final float portraitRegion) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                FM2JNI.setCameraDsp(engineHandle, channel, width, height, format, portraitRegion);
            }
        };
        renderThread.queueEvent(runnable);
    }

    public void createSurfaceWindow(final String channel, final int width, final int height, final SurfaceTexture surfaceTexture) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The surface is made first and then the native logic window for the same channel.
                // Both happen in one queued task, so they run in sequence on the render thread.
                renderThread.getSurfaceManager().createWindowSurface(channel, surfaceTexture);
                FM2JNI.createLogicWin(engineHandle, channel, width, height);
            }
        };
        renderThread.queueEvent(runnable);
    }

    public void createWindow(final String channel, final int width, final int height) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Same as createSurfaceWindow but with an offscreen surface, for channels that
                // have no SurfaceTexture.
                renderThread.getSurfaceManager().createOffscreenSurface(channel);
                FM2JNI.createLogicWin(engineHandle, channel, width, height);
            }
        };
        renderThread.queueEvent(runnable);
    }

    @Override
    public void start() {
        FM2JNI.startEngine(engineHandle);
    }

    @Override
    public void update() {
        FM2JNI.updateEngine(engineHandle);
    }

    @Override
    public void stop() {
        FM2JNI.stopEngine(engineHandle);
    }

    /**
     * Runs on the calling thread, not through the render queue, so it can reach native code while
     * queued setup for the channel is still pending.
     */
    public void pushDetectData(String channel, ByteBuffer data, int size) {
        FM2JNI.pushDetectData(engineHandle, channel, data, size);
    }

    public void pushCameraData(String channel, ByteBuffer data, int size) {
        FM2JNI.pushCameraData(engineHandle, channel, data, size);
    }

    @Override
    public void directRender(String channel) {
        FM2JNI.directRender(engineHandle, channel);
    }

    public void setTouchPoint(String channel, int touchId, float x, float y) {
        FM2JNI.setTouchPoint(engineHandle, channel, touchId, x, y);
    }

    public void updateLatLng(double lat, double lng) {
        FM2JNI.updateLatLng(engineHandle, lat, lng);
    }

    public void updateEffect(String channel, String effectPath, int subSceneId) {
        // combineType is fixed at 1 for every effect update.
        FM2JNI.updateEffect(engineHandle, channel, effectPath, subSceneId, 1);
    }

    public void clearEffect(String channel, int subSceneId) {
        FM2JNI.clearEffect(engineHandle, channel, subSceneId);
    }

    public void updateSensorAngle(float roll, float pitch, float yaw) {
        FM2JNI.updateSensorAngle(engineHandle, roll, pitch, yaw);
    }

    public void createTestNode(final String channel, final String name, final int length) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                FM2JNI.createTestNode(engineHandle, channel, name, length);
            }
        };
        renderThread.queueEvent(runnable);
    }

    public int fetchSceneData(String channel, ByteBuffer buffer) {
        return FM2JNI.fetchSceneData(engineHandle, channel, buffer);
    }
}
