/*
 * Runs an engine on its own thread with a private EGL context, which may share objects with the
 * host's context. init must come first, since the loop reads engine and shareContext.
 * startRendering blocks until setup ends. queueEvent and requestRender wake the loop through
 * queueLock, which guards events, running, ready, renderRequested and thread. Each pass runs the
 * queued batch and may draw a frame under lock. stopRendering lets the loop drain the queue, then
 * the loop stops the engine and tears EGL down.
 */
package com.elrerix.mengine.wrap;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A thread with its own EGL context that runs the events queued to it, in order, and draws the
 * engine's windows. A frame calls update on the engine, then, for every surface, makes it current,
 * calls directRender with its key and swaps it.
 */
public class RenderThread {

    /** As in GLSurfaceView: 0 draws one frame per requestRender, 1 draws continuously. */
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;
    /**
     * Sleep after each continuous frame; 16 ms caps the rate near 62 frames a second, lower once
     * draw time is added.
     */
    private static final long FRAME_INTERVAL_MS = 16;

    /**
     * Held by the thread while it runs events and draws, so a holder keeps frames out.
     */
    public final Object lock = new Object();
    /**
     * Separate from lock, so queueEvent and requestRender never wait for a frame in progress.
     */
    private final Object queueLock = new Object();
    private final List<Runnable> events = new ArrayList<Runnable>();
    private final SurfaceManager surfaceManager = new SurfaceManager();
    private final int renderMode;
    private EngineController engine;
    private EGLContext shareContext = EGL14.EGL_NO_CONTEXT;
    private Thread thread;
    private boolean running;
    private boolean ready;
    /**
     * Several requests made before the thread wakes merge into one frame.
     */
    private boolean renderRequested;

    public RenderThread() {
        this(RENDERMODE_WHEN_DIRTY);
    }

    public RenderThread(int renderMode) {
        this.renderMode = renderMode;
    }

    /**
     * Called on the host's GL thread, where sharedContext is current; EGL14 names that same native
     * context there. A null context (EGL10.EGL_NO_CONTEXT) shares nothing.
     */
    public void init(javax.microedition.khronos.egl.EGLContext sharedContext, EngineController engine) {
        this.engine = engine;
        // An EGL10 context object cannot be passed to EGL14, so the argument only decides whether
        // to share; the shared context is whatever is current on the calling thread.
        this.shareContext = sharedContext == null ? EGL14.EGL_NO_CONTEXT : EGL14.eglGetCurrentContext();
    }

    /**
     * Starts the thread once and returns when its context is current and the engine has started.
     */
    public void startRendering() {
        synchronized (queueLock) {
            // A second call while a thread exists returns at once, without waiting.
            if (thread != null) {
                return;
            }
            running = true;
            ready = false;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    loop();
                }
            }, "RenderThread");
            thread.start();
            // Loops against spurious wakeups; the loop sets ready in a finally block, so this
            // returns even when setUp or engine.start throws.
            while (!ready) {
                try {
                    queueLock.wait();
                } catch (InterruptedException e) {
                    // If interrupted, the interrupt flag is restored and the call returns before
                    // ready, while the thread goes on starting.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Events still queued run first; then the engine stops and the context goes. Waits for the
     * thread to end unless called on it.
     */
    public void stopRendering() {
        Thread t;
        synchronized (queueLock) {
            if (thread == null) {
                return;
            }
            // Clearing thread under the lock lets a later startRendering start a new thread.
            running = false;
            queueLock.notifyAll();
            t = thread;
            thread = null;
        }
        // Joining from the render thread itself, for example from an event, would deadlock, so
        // there it returns and the loop ends after the current batch.
        if (t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void queueEvent(Runnable event) {
        synchronized (queueLock) {
            // Events run in queue order on the next pass; one queued after the loop has exited
            // never runs.
            events.add(event);
            queueLock.notifyAll();
        }
    }

    public void requestRender() {
        synchronized (queueLock) {
            renderRequested = true;
            queueLock.notifyAll();
        }
    }

    /**
     * Only to be used from events, which run on the thread.
     */
    public SurfaceManager getSurfaceManager() {
        return surfaceManager;
    }

    private void loop() {
        boolean started = false;
        try {
            surfaceManager.setUp(shareContext);
            engine.start();
            started = true;
        } finally {
            synchronized (queueLock) {
                ready = true;
                // If setUp or start throws, started stays false and running is cleared; the
                // exception then ends the thread before the loop or teardown.
                running &= started;
                queueLock.notifyAll();
            }
        }
        while (true) {
            List<Runnable> batch;
            boolean draw;
            synchronized (queueLock) {
                // In continuous mode this never waits; pacing comes from the sleep after each
                // frame.
                while (running && events.isEmpty() && !renderRequested && renderMode == RENDERMODE_WHEN_DIRTY) {
                    try {
                        queueLock.wait();
                    } catch (InterruptedException e) {
                        // An interrupt while waiting is handled as a stop.
                        running = false;
                    }
                }
                // After a stop the loop keeps going until the queue is empty.
                if (!running && events.isEmpty()) {
                    break;
                }
                // The batch is copied so queueLock is free while it runs; an event that queues
                // another event does not deadlock, and the new one runs on the next pass.
                batch = new ArrayList<Runnable>(events);
                events.clear();
                // No frame is drawn once stopped: with requestRender then stopRendering before the
                // thread wakes, the events run but nothing is drawn.
                draw = running && (renderRequested || renderMode == RENDERMODE_CONTINUOUSLY);
                renderRequested = false;
            }
            synchronized (lock) {
                for (Runnable event : batch) {
                    event.run();
                }
                if (draw) {
                    drawFrame();
                }
            }
            if (draw && renderMode == RENDERMODE_CONTINUOUSLY) {
                try {
                    Thread.sleep(FRAME_INTERVAL_MS);
                } catch (InterruptedException e) {
                    // An interrupt here leaves at once, skipping events still queued, though
                    // teardown still runs.
                    break;
                }
            }
        }
        synchronized (lock) {
            // The engine stops while the context is still current, before its surfaces are
            // destroyed.
            engine.stop();
            surfaceManager.tearDown();
        }
    }

    private void drawFrame() {
        // Updated once per frame before any surface, so every window draws the same engine state.
        engine.update();
        for (Map.Entry<String, EGLSurface> entry : surfaceManager.surfaces.entrySet()) {
            surfaceManager.makeCurrent(entry.getValue());
            engine.directRender(entry.getKey());
            EGL14.eglSwapBuffers(surfaceManager.display, entry.getValue());
        }
        // Back on the 1x1 pbuffer, so the context keeps a valid surface between frames even if an
        // event destroys a window surface.
        surfaceManager.makeCurrent(surfaceManager.baseSurface);
    }

    /**
     * The EGL display, context and the surfaces of the thread, by window key. Offscreen windows get
     * a 1x1 pbuffer: the engine draws them into its own framebuffers.
     */
    public static class SurfaceManager {

        private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
        private EGLConfig config;
        private EGLContext context = EGL14.EGL_NO_CONTEXT;
        private EGLSurface baseSurface = EGL14.EGL_NO_SURFACE;
        /**
         * Insertion order sets draw order; a key that is created again moves to the end, because
         * its old entry is removed first.
         */
        private final Map<String, EGLSurface> surfaces = new LinkedHashMap<String, EGLSurface>();

        public void createWindowSurface(String key, SurfaceTexture texture) {
            // The old surface under this key is destroyed before the new one is made, so it is not
            // left behind.
            destroySurface(key);
            int[] attrs = {EGL14.EGL_NONE};
            surfaces.put(key, check(EGL14.eglCreateWindowSurface(display, config, texture, attrs, 0), "eglCreateWindowSurface"));
        }

        public void createOffscreenSurface(String key) {
            destroySurface(key);
            surfaces.put(key, createPbuffer());
        }

        public void destroySurface(String key) {
            EGLSurface surface = surfaces.remove(key);
            if (surface != null) {
                EGL14.eglDestroySurface(display, surface);
            }
        }

        private void setUp(EGLContext shareContext) {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // version receives the major number at index 0 and the minor at index 1; the values
            // are not used.
            if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                throw new RuntimeException("EGL display unavailable: 0x" + Integer.toHexString(EGL14.eglGetError()));
            }
            // The one config must support both window and pbuffer surfaces, because both kinds are
            // created from it.
            int[] configAttrs = {
                    EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // At most one config is requested; a count of 0 means none matched.
            if (!EGL14.eglChooseConfig(display, configAttrs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                throw new RuntimeException("no EGL config: 0x" + Integer.toHexString(EGL14.eglGetError()));
            }
            config = configs[0];
            int[] contextAttrs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            context = EGL14.eglCreateContext(display, config, shareContext, contextAttrs, 0);
            if (context == EGL14.EGL_NO_CONTEXT) {
                throw new RuntimeException("eglCreateContext failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
            }
            // A context needs a surface to be current; this pbuffer serves until windows exist and
            // between frames.
            baseSurface = createPbuffer();
            makeCurrent(baseSurface);
        }

        private EGLSurface createPbuffer() {
            int[] attrs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
            return check(EGL14.eglCreatePbufferSurface(display, config, attrs, 0), "eglCreatePbufferSurface");
        }

        private void makeCurrent(EGLSurface surface) {
            if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
            }
        }

        private void tearDown() {
            for (EGLSurface surface : surfaces.values()) {
                EGL14.eglDestroySurface(display, surface);
            }
            surfaces.clear();
            // The context is released first so the base surface and the context are no longer
            // current when they are destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, baseSurface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
        }

        private static EGLSurface check(EGLSurface surface, String call) {
            // A failed create returns EGL_NO_SURFACE; null is checked too.
            if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
                throw new RuntimeException(call + " failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
            }
            return surface;
        }
    }
}
