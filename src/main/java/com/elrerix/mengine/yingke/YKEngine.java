/*
 * Wraps a native effect-rendering engine whose handle is created when the object is constructed,
 * and moves most GL-bound work onto a RenderThread that initEngine or initEngineWithMode must
 * start before any task is queued. Window creation, rebinding and destruction queue a task and
 * block the caller on a per-operation monitor until the task notifies. Effect, camera-size and
 * touch-open calls are queued without waiting, while frame, face-data, sensor and location pushes
 * call native on the caller thread. Effect slots and camera sizes live in maps that both threads
 * touch under the maps' own locks. Native events come back through an MKYKMessageEvent to a fixed
 * forwarding listener that relays them to whatever user listener is current.
 */
package com.elrerix.mengine.yingke;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.elrerix.mengine.effect.FileUtils;
import com.elrerix.mengine.model.EffectImage;
import com.elrerix.mengine.model.FaceDetectResult;
import com.elrerix.mengine.wrap.EngineController;
import com.elrerix.mengine.wrap.MKYKMessageEvent;
import com.elrerix.mengine.wrap.RenderThread;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLContext;

public class YKEngine implements EngineController
{
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALT = 1;
    /**
     * 201 and 202 are appended as digits to a flag to form slot keys, as in clearEffects, and 202
     * selects the face adjuster in adjustEffectValue.
     */
    public static final int TYPE_DISTORTION = 201;
    public static final int TYPE_FACE = 202;
    public static final String VERSION = "v2.1.005";
    /**
     * Key under which setCameraDsp stores the camera size that the fullscreen and FBO window tasks
     * read.
     */
    private static final String CAMERA_KEY = "MainCamera";
    private static final String APP_MANAGER_TAG = "__FmAppManager";
    /**
     * Replaced by setOnEffectListener and nulled by release; forwardListener reads it afresh on
     * each event.
     */
    private EffectListener effectListener = null;
    private MKYKMessageEvent messageEvent = null;
    /**
     * Each blocking operation waits on its own monitor: batch destroys, window creation, texture
     * rebinding and single-window destroy; all window-creation methods share windowLock.
     */
    private final Object batchLock = new Object();
    private final Object windowLock = new Object();
    private final Object textureLock = new Object();
    private final Object destroyLock = new Object();
    /**
     * Java-side copy of the paths given to addSearchPath, kept without duplicates so
     * applyEffectFull can resolve relative effect paths itself.
     */
    private final List<String> searchPaths = new ArrayList<String>();
    /**
     * Keys are the bare flag for type 0 and flag plus type digits otherwise; entries are removed
     * only by destroyWindow (bare flag) and release.
     */
    private final Map<String, EffectSlot> effectSlots = new HashMap<String, EffectSlot>();
    /**
     * Source of slot handles and indexes; never decremented or reset, so numbers keep growing
     * across windows and across release.
     */
    private int nextEffectSlot = 0;
    private final Map<String, CameraSettings> cameraSettings = new HashMap<String, CameraSettings>();
    /**
     * Counts skipped fetchScene calls up to 2; shared by all flags and never reset.
     */
    private int warmupFrames = 0;
    /**
     * 0 before initEngineWithMode and after release, 1 in between; several push, render and
     * destroy methods return early on 0.
     */
    private int state = 0;
    private RenderThread renderThread = null;
    /**
     * True while a destroyWindows task is pending, so a second call returns at once; the task
     * itself sets it back to false.
     */
    boolean destroying = false;
    /**
     * The single listener handed to MKYKMessageEvent: it relays each callback to the current
     * effectListener, so swapping the user listener needs no re-registration, and events that
     * arrive while none is set are dropped.
     */
    private EffectListener forwardListener = new EffectListener() {
        @Override
        public void onEffectLoadComplete(String flag) {
            if (effectListener != null) {
                effectListener.onEffectLoadComplete(flag);
            }
        }

        @Override
        public void onEffectLoadError(String flag) {
            if (effectListener != null) {
                effectListener.onEffectLoadError(flag);
            }
        }

        @Override
        public void onMessage(String flag, String message)  {
            if (effectListener != null) {
                effectListener.onMessage(flag, message);
            }
        }

        @Override
        public void onAudio(String assetPath, String audioName) {
            if (effectListener != null) {
                effectListener.onAudio(assetPath, audioName);
            }
        }

        @Override
        public void onPersonActionMouthOpen(String flag, int effectIndex, boolean mouthOpen) {
            if (effectListener != null) {
                effectListener.onPersonActionMouthOpen(flag, effectIndex, mouthOpen);
            }
        }

        @Override
        public void onPersonActionEyeBlink(String flag, int effectIndex, boolean blink) {
            if (effectListener != null) {
                effectListener.onPersonActionEyeBlink(flag, effectIndex, blink);
            }
        }

        @Override
        public void onFaceDetectSize(String flag, int faceCount) {
            if (effectListener != null) {
                effectListener.onFaceDetectSize(flag, faceCount);
            }
        }

        @Override
        public void onEffectBoutPlayComplete(String flag) {
            if (effectListener != null) {
                effectListener.onEffectBoutPlayComplete(flag);
            }
        }

        @Override
        public void onEffectPlayComplete(String flag) {
            if (effectListener != null) {
                effectListener.onEffectPlayComplete(flag);
            }
        }

        @Override
        public void onTouchTriggered(String flag, int dataType, String values) {
            if (effectListener != null) {
                effectListener.onTouchTriggered(flag, dataType, values);
            }
        }
    };
    /**
     * Creating the native engine here triggers YKNativeJni's library loading on first
     * construction; every later native call in this class passes this handle.
     */
    private long engineHandle = YKNativeJni.createEngine();

    public YKEngine() {}

    public void initEngine(Context context, EGLContext eglContext)
    {
        initEngineWithMode(context, eglContext, 0);
    }

    /**
     * Must run before any method that queues work, since those use renderThread directly; mode
     * goes to RenderThread unchanged, and state becomes 1 only after rendering has started.
     */
    public void initEngineWithMode(Context context, EGLContext eglContext, int mode)
    {
        this.renderThread = new RenderThread(mode);
        this.renderThread.init(eglContext, this);
        this.renderThread.startRendering();
        this.state = 1;
    }

    public void release()
    {
        // Zeroed first so pushFrames, renderFrame, setBackgroundTexture, pushFaceResults and
        // destroyWindows stop acting during teardown.
        this.state = 0;
        synchronized (this.effectSlots)
        {
            this.effectSlots.clear();
        }
        synchronized (this.cameraSettings)
        {
            this.cameraSettings.clear();
        }
        synchronized (this.searchPaths)
        {
            this.searchPaths.clear();
        }
        // The native message hook is unregistered only if setOnEffectListener had registered it;
        // the native engine itself is left to stopEngine.
        if ((this.messageEvent != null) &&
                (this.messageEvent.isRegistered())) {
            this.messageEvent.unregister(this.engineHandle);
            this.messageEvent = null;
        }
        if (this.renderThread != null)
        {
            this.renderThread.stopRendering();
            this.renderThread = null;
        }
        this.effectListener = null;
        this.forwardListener = null;
    }

    public int getState()
    {
        return this.state;
    }

    public void addSearchPath(String path)
    {
        synchronized (this.searchPaths)
        {
            // Duplicates are skipped only in the Java list; the native engine receives the path on
            // every call.
            if (!this.searchPaths.contains(path)) {
                this.searchPaths.add(path);
            }
        }
        YKNativeJni.addSearchPath(this.engineHandle, path);
    }

    /**
     * Removes only the bare-flag slot entry, on the caller thread before the task runs, so typed
     * entries such as flag+"201" remain; then blocks until the render thread has destroyed the
     * surface and the native window.
     */
    public void destroyWindow(final String flag)
    {
        synchronized (this.effectSlots)
        {
            this.effectSlots.remove(flag);
        }
        final Runnable task = new Runnable()
        {
            public void run()
            {
                renderThread.getSurfaceManager().destroySurface(flag);
                YKNativeJni.destroyLogicWin(YKEngine.this.engineHandle, flag);
                synchronized (destroyLock)
                {
                    destroyLock.notify();
                }
            }
        };
        synchronized (this.destroyLock)
        {
            // Queued while holding the lock, so the task cannot notify before this thread waits.
            this.renderThread.queueEvent(task);
            try
            {
                // If interrupted, the stack trace is printed and the method returns without
                // waiting further; the same handling applies to every blocking wait in this class.
                this.destroyLock.wait();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns at once for null flags, before init or after release, or while an earlier batch is
     * still pending; otherwise blocks until the render thread has finished the whole batch.
     */
    public void destroyWindows(final String... flags)
    {
        if ((flags == null) || (this.state == 0) || (this.destroying)) {
            return;
        }
        this.destroying = true;
        final Runnable task = new Runnable()
        {
            public void run()
            {
                // Native effects for all flags are cleared before any surface or native window is
                // destroyed; slot map entries stay, so reapplying on a recreated window reuses the
                // same handles.
                YKEngine.this.clearEffects(flags);
                for (String flag : flags)
                {
                    renderThread.getSurfaceManager().destroySurface(flag);
                    YKNativeJni.destroyLogicWin(YKEngine.this.engineHandle, flag);
                }
                synchronized (YKEngine.this.batchLock)
                {
                    YKEngine.this.batchLock.notify();
                }
                YKEngine.this.destroying = false;
            }
        };
        synchronized (this.batchLock)
        {
            this.renderThread.queueEvent(task);
            try
            {
                this.batchLock.wait();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only from render-thread tasks. For each flag it clears up to three slots, the bare
     * key, flag+"201" and flag+"202", e.g. "cam", "cam201" and "cam202"; keys without a slot are
     * skipped.
     */
    private void clearEffects(String... flags)
    {
        synchronized (this.effectSlots)
        {
            for (String flag : flags)
            {
                EffectSlot slot = this.effectSlots.get(flag);
                if (slot != null) {
                    YKNativeJni.clearEffect(this.engineHandle, flag, slot.handle);
                }
                slot = this.effectSlots.get(new StringBuilder().append(flag).append("201").toString());
                if (slot != null) {
                    YKNativeJni.clearEffect(this.engineHandle, flag, slot.handle);
                }
                slot = this.effectSlots.get(new StringBuilder().append(flag).append("202").toString());
                if (slot != null) {
                    YKNativeJni.clearEffect(this.engineHandle, flag, slot.handle);
                }
            }
        }
    }

    /**
     * The listener is stored at once, but the message event is created and registered on the
     * render thread, so effects applied before that task runs skip config loading in
     * applyEffectFull.
     */
    public void setOnEffectListener(EffectListener listener)
    {
        this.effectListener = listener;

        Runnable task = new Runnable()
        {
            public void run()
            {
                if (messageEvent == null) {
                    messageEvent = new MKYKMessageEvent();
                }
                // Registration happens once per event object; later calls only rebind the
                // forwarder.
                if (!YKEngine.this.messageEvent.isRegistered()) {
                    YKEngine.this.messageEvent.register(YKEngine.this.engineHandle);
                }
                YKEngine.this.messageEvent.setOnEffectListener(forwardListener);
            }
        };
        this.renderThread.queueEvent(task);
    }


    public void createFullscreenWindow(String flag, SurfaceTexture texture, int width, int height)
    {
        createFullscreenWindowWithFlags(flag, texture, width, height, false, false);
    }

    public void createFullscreenWindowFlipped(String flag, SurfaceTexture texture, int width, int height, boolean mirror)
    {
        createFullscreenWindowWithFlags(flag, texture, width, height, mirror, false);
    }

    /**
     * Creates a window surface on the given SurfaceTexture, then the native fullscreen window at
     * width×height with the stored camera size, and blocks on windowLock until both are done.
     */
    public void createFullscreenWindowWithFlags(final String flag, final SurfaceTexture texture, final int width, final int height, final boolean mirror, final boolean noBackground)
    {
        Runnable task = new Runnable() {
            public void run()
            {
                renderThread.getSurfaceManager().createWindowSurface(flag, texture);
                CameraSettings settings = YKEngine.this.getCameraSettings(CAMERA_KEY);
                int camWidth;
                int camHeight;
                // Fall back to 1280x720 until the camera size has been set
                if (settings.width == 0)
                {
                    camWidth = 1280;
                    camHeight = 720;
                }
                else
                {
                    camWidth = settings.width;
                    camHeight = settings.height;
                }
                YKNativeJni.createLogicWinFullYK(YKEngine.this.engineHandle, flag, width, height, camWidth, camHeight, mirror, noBackground);
                synchronized (YKEngine.this.windowLock)
                {
                    YKEngine.this.windowLock.notify();
                }
            }
        };
        synchronized (this.windowLock)
        {
            this.renderThread.queueEvent(task);
            try
            {
                this.windowLock.wait();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Swaps the surface behind an existing window: effects on the bare, 201 and 202 keys are
     * cleared first, and the native logic window is kept.
     */
    public void bindWindowTexture(final String flag, final SurfaceTexture texture)
    {
        Runnable task = new Runnable() {
            public void run()
            {
                clearEffects(flag);
                renderThread.getSurfaceManager().destroySurface(flag);
                renderThread.getSurfaceManager().createWindowSurface(flag, texture);
                synchronized (textureLock)
                {
                    YKEngine.this.textureLock.notify();
                }
            }
        };
        synchronized (this.textureLock)
        {
            this.renderThread.queueEvent(task);
            try
            {
                this.textureLock.wait();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void createWindow(String flag, int width, int height)
    {
        createFboWindow(flag, width, height, 0, false);
    }

    public void createWindowWithFlag(String flag, int width, int height, boolean noBackground)
    {
        createFboWindow(flag, width, height, 0, noBackground);
    }

    /**
     * An fbo of 0 takes the plain native window path, any other value the FBO path with that id;
     * camera width and height pass straight from the shared settings, so they are 0×0 if
     * setCameraDsp has not run yet.
     */
    public void createFboWindow(final String flag, final int width, final int height, final int fbo, final boolean noBackground)
    {
        Runnable task = new Runnable()
        {
            public void run()
            {
                renderThread.getSurfaceManager().createOffscreenSurface(flag);
                CameraSettings settings = YKEngine.this.getCameraSettings(CAMERA_KEY);
                if (fbo == 0) {
                    YKNativeJni.createLogicWinYK(YKEngine.this.engineHandle, flag, width, height, settings.width, settings.height, true, noBackground);
                } else {
                    YKNativeJni.createLogicWinYKFBO(YKEngine.this.engineHandle, flag, width, height, settings.width, settings.height, fbo, true, noBackground);
                }
                synchronized (YKEngine.this.windowLock)
                {
                    YKEngine.this.windowLock.notify();
                }
            }
        };
        synchronized (this.windowLock)
        {
            this.renderThread.queueEvent(task);
            try
            {
                this.windowLock.wait();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads the bitmap into a new GL texture on the render thread, with linear filtering and
     * edge clamping, and builds a native window over it at the given offset.
     */
    @Deprecated
    public void createWindowFromBitmap(final String flag, final Bitmap bitmap, final int offsetX, final int offsetY, final boolean swap, final boolean noBackground)
    {
        Runnable task = new Runnable() {
            public void run()
            {
                renderThread.getSurfaceManager().createOffscreenSurface(flag);
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                // The bitmap is recycled right after upload, so the caller must not use it again.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                // Looked up by the window flag rather than CAMERA_KEY; a flag never seen before
                // gets a new entry with width and height 0.
                CameraSettings settings = YKEngine.this.getCameraSettings(flag);
                YKNativeJni.createLogicNorWinYK(YKEngine.this.engineHandle, flag, textures[0], offsetX, offsetY, settings.width, settings.height, swap, noBackground);
                synchronized (YKEngine.this.windowLock)
                {
                    YKEngine.this.windowLock.notify();
                }
            }
        };
        synchronized (this.windowLock)
        {
            this.renderThread.queueEvent(task);
            try
            {
                this.windowLock.wait();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void createNorWindow(String flag, int textureId, int width, int height)
    {
        createNorWindowWithSize(flag, textureId, width, height, false, false);
    }

    /**
     * Wraps an existing texture id; width and height fill both the offset pair and the size pair
     * of the native call.
     */
    public void createNorWindowWithSize(final String flag, final int textureId, final int width, final int height, final boolean swap, final boolean noBackground)
    {
        Runnable task = new Runnable() {
            public void run()
            {
                renderThread.getSurfaceManager().createOffscreenSurface(flag);
                YKEngine.this.getCameraSettings(flag);
                YKNativeJni.createLogicNorWinYK(YKEngine.this.engineHandle, flag, textureId, width, height, width, height, swap, noBackground);
                synchronized (YKEngine.this.windowLock)
                {
                    YKEngine.this.windowLock.notify();
                }
            }
        };
        synchronized (this.windowLock)
        {
            this.renderThread.queueEvent(task);
            try
            {
                this.windowLock.wait();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The size is written to the shared settings on the caller thread at once, so window tasks
     * queued after this see it, while the native update itself is queued.
     */
    public void setCameraDsp(final String flag, final int type, final int width, final int height, final float scale)
    {
        CameraSettings settings = getCameraSettings(CAMERA_KEY);
        settings.width = width;
        settings.height = height;
        settings.dsp = scale;
        Runnable task = new Runnable() {
            public void run()
            {
                YKNativeJni.setCameraDsp(YKEngine.this.engineHandle, type, width, height, scale);
            }
        };
        this.renderThread.queueEvent(task);
    }

    /**
     * Never returns null: a missing key gets a zeroed entry stored under it, and the same object
     * is returned on later lookups, so writes through it are shared.
     */
    private CameraSettings getCameraSettings(String flag)
    {
        CameraSettings result = null;
        synchronized (this.cameraSettings)
        {
            if (this.cameraSettings.containsKey(flag)) {
                result = this.cameraSettings.get(flag);
            }
            if (result == null)
            {
                result = new CameraSettings();
                this.cameraSettings.put(flag, result);
            }
        }
        return result;
    }

    /**
     * ByteBuffer.array() needs an accessible backing array, so a direct or read-only buffer
     * throws; the length passed is the whole array's, whatever the position or limit.
     */
    public void pushDetectFrame(String flag, ByteBuffer data)
    {
        YKNativeJni.pushDetectData(this.engineHandle, flag, data, data.array().length);
    }

    public void pushFrames(String flag, ByteBuffer data, ByteBuffer faceData)
    {
        if (this.state == 0) {
            return;
        }
        // Detection data is pushed before camera data; without face data the native side gets null
        // and length 0.
        if (faceData == null) {
            YKNativeJni.pushDetectData(this.engineHandle, flag, null, 0);
        } else {
            YKNativeJni.pushDetectData(this.engineHandle, flag, faceData, faceData.array().length);
        }
        if (data != null) {
            YKNativeJni.pushCameraData(this.engineHandle, flag, data, data.array().length);
        }
    }

    @Override
    public void startEngine()
    {
        YKNativeJni.startEngine(this.engineHandle);
    }

    /**
     * Stops and then destroys the native engine, both through the handle created at construction.
     */
    @Override
    public void stopEngine()
    {
        YKNativeJni.stopEngine(this.engineHandle);

        YKNativeJni.destroyEngine(this.engineHandle);
    }

    @Override
    public void updateEngine()
    {
        YKNativeJni.updateEngine(this.engineHandle);
    }

    @Override
    public void directRender(String flag)
    {
        YKNativeJni.directRender(this.engineHandle, flag);
    }

    public void renderFrame()
    {
        if (this.state == 0) {
            return;
        }
        this.renderThread.requestRender();
    }

    public void setBackgroundTexture(String flag, int fullTexId, int winWidth, int winHeight)
    {
        if (this.state == 0) {
            return;
        }
        YKNativeJni.setBackgroundTextureId(this.engineHandle, flag, fullTexId, winWidth, winHeight);
    }

    public Object getThreadLock()
    {
        return this.renderThread.lock;
    }

    public void pushFaceResults(String flag, final ByteBuffer data, final ArrayList<FaceDetectResult> resultList)
    {
        if (this.state == 0) {
            return;
        }
        // The listener hears the face count first, on the caller thread: 0 for a null list. An
        // empty list reaches native as null, the same as a null one.
        notifyFaceDetectSize(flag, resultList);
        if ((resultList != null) && (resultList.size() > 0)) {
            YKNativeJni.pushYKDetectData(this.engineHandle, flag, resultList);
        } else {
            YKNativeJni.pushYKDetectData(this.engineHandle, flag, null);
        }
        if (data != null) {
            YKNativeJni.pushCameraData(this.engineHandle, flag, data, data.array().length);
        }
    }

    public void fetchScene(String flag, ByteBuffer buffer)
    {
        // The first two calls are skipped before scene data is read back
        if (this.warmupFrames < 2)
        {
            // The first two calls are skipped whichever windows they name.
            this.warmupFrames += 1;
            return;
        }
        YKNativeJni.fetchSceneData(this.engineHandle, flag, buffer);
    }

    public void applyEffect(String flag, String effectPath)
    {
        applyEffectFull(flag, 0, effectPath, null);
    }

    public int getTextureId(String flag)
    {
        return YKNativeJni.getTextureId(this.engineHandle, flag);
    }

    public void applyEffectWithType(String flag, int effectType, String effectPath)
    {
        applyEffectFull(flag, effectType, effectPath, null);
    }

    public void applyEffectWithParams(String flag, String effectPath, List<EffectImage> paramList)
    {
        applyEffectFull(flag, 0, effectPath, paramList);
    }

    /**
     * The slot is reserved on the caller thread and the load runs on the render thread; configs
     * are loaded only once setOnEffectListener's registration has run.
     */
    public void applyEffectFull(final String flag, final int type, final String effectPath, final List<EffectImage> imageChoice)
    {
        final EffectSlot slot = getOrCreateEffect(flag, type);
        Runnable task = new Runnable()
        {
            public void run()
            {
                if ((YKEngine.this.messageEvent != null) && (YKEngine.this.messageEvent.isRegistered())) {
                    if (FileUtils.fileExists(effectPath))
                    {
                        YKEngine.this.messageEvent.loadEffectConfig(flag, type, effectPath);
                    }
                    else
                    {
                        synchronized (YKEngine.this.searchPaths)
                        {
                            // Relative paths are joined by plain concatenation, so each search
                            // path needs its own trailing separator; every matching path is
                            // loaded, not only the first.
                            for (String path : YKEngine.this.searchPaths) {
                                if (FileUtils.fileExists(path + effectPath)) {
                                    YKEngine.this.messageEvent.loadEffectConfig(flag, type, path + effectPath);
                                }
                            }
                        }
                    }
                }
                // Runs whether or not a config was found, with the slot's handle and index and the
                // effectPath as given.
                YKNativeJni.updateEffect(YKEngine.this.engineHandle, flag, effectPath, slot.handle, slot.index, imageChoice);
                // Bitmaps in the image list are recycled after the native update, so callers must
                // not reuse them.
                if (imageChoice != null) {
                    for (EffectImage image : imageChoice)
                    {
                        if ((image.bitmap != null) && (!image.bitmap.isRecycled())) {
                            image.bitmap.recycle();
                        }
                    }
                }
            }
        };
        this.renderThread.queueEvent(task);
    }

    /**
     * Runs on the caller thread and builds one key per registered effect key of this type as
     * flag_key_handle, e.g. flag "cam", key "k" and handle 231 give "cam_k_231"; type 202 goes to
     * the face adjuster, any other to the distortion adjuster. Nothing happens when no keys are
     * registered or no slot exists for flag+type.
     */
    public void adjustEffectValue(String flag, int type, float strength)
    {
        if (this.messageEvent.effectKeys.size() > 0) {
            if (this.effectSlots.get(flag + type) != null)
            {
                List<String> keyList = this.messageEvent.effectKeys.get(type);
                int handle = this.effectSlots.get(flag + type).handle;
                if ((keyList != null) && (keyList.size() > 0)) {
                    for (int i = 0; i < keyList.size(); i++)
                    {
                        String key = flag + "_" + keyList.get(i) + "_" + handle;
                        if (type == 202) {
                            YKNativeJni.adjustFaceEffectVal(this.engineHandle, flag, key, strength);
                        } else {
                            YKNativeJni.adjustDistortionEffectVal(this.engineHandle, flag, key, strength);
                        }
                    }
                }
            }
        }
    }

    public void clearEffect(String flag)
    {
        clearEffectSlot(flag, 0);
    }

    /**
     * Uses the same key rule as getOrCreateEffect, and a missing slot sends handle 0 to native.
     * For a non-zero type the registered keys of that type are dropped, so adjustEffectValue does
     * nothing for it afterward, while the slot entry is kept for reuse.
     */
    public void clearEffectSlot(final String flag, final int type)
    {
        Runnable task = new Runnable()
        {
            public void run()
            {
                String key = new StringBuilder().append(flag).append(type == 0 ? "" : type).toString();
                int slot = 0;
                synchronized (YKEngine.this.effectSlots)
                {
                    if (YKEngine.this.effectSlots.containsKey(key)) {
                        slot = YKEngine.this.effectSlots.get(key).handle;
                    }
                }
                if (type != 0)
                {
                    Map keyMap = YKEngine.this.messageEvent.effectKeys;
                    synchronized (keyMap)
                    {
                        if (YKEngine.this.messageEvent.effectKeys.containsKey(Integer.valueOf(type))) {
                            YKEngine.this.messageEvent.effectKeys.remove(Integer.valueOf(type));
                        }
                    }
                }
                YKNativeJni.clearEffect(YKEngine.this.engineHandle, flag, slot);
            }
        };
        this.renderThread.queueEvent(task);
    }

    public void setTouchPoint(String flag, int texId, float x, float y)
    {
        YKNativeJni.setTouchPoint(this.engineHandle, flag, texId, x, y);
    }

    /**
     * Queued to the render thread, unlike setTouchPoint, which calls native on the caller thread.
     */
    public void openTouchPoint(final String flag)
    {
        Runnable task = new Runnable()
        {
            public void run()
            {
                YKNativeJni.openTouchPoint(YKEngine.this.engineHandle, flag);
            }
        };
        this.renderThread.queueEvent(task);
    }

    /**
     * Sensor angles and location go straight to native on the caller thread without a state check.
     */
    public void updateSensorAngle(float xDegree, float yDegree, float zDegree)
    {
        YKNativeJni.updateSensorAngle(this.engineHandle, xDegree, yDegree, zDegree);
    }

    public void updateLatLng(double latitude, double longitude)
    {
        YKNativeJni.updateLatLng(this.engineHandle, latitude, longitude);
    }

    private void notifyFaceDetectSize(String flag, List<FaceDetectResult> resultList)
    {
        if (this.effectListener != null) {
            this.effectListener.onFaceDetectSize(flag, resultList == null ? 0 : resultList.size());
        }
    }

    /**
     * The key is the bare flag for type 0 and flag+type otherwise, for example "cam"+201 →
     * "cam201". The first new slot gets handle 230 and index 0, the next 231 and 1; both come from
     * a counter that is never reset.
     */
    private EffectSlot getOrCreateEffect(String flag, int type)
    {
        EffectSlot slot = null;
        synchronized (this.effectSlots)
        {
            String effectCode = flag;
            if (type == 0) {
                effectCode = new StringBuilder().append(flag).append("").toString();
            } else {
                effectCode = new StringBuilder().append(flag).append(type).toString();
            }
            if (!this.effectSlots.containsKey(effectCode))
            {
                // Native effect handles are numbered from 230 upward
                slot = new EffectSlot();
                slot.handle = (230 + this.nextEffectSlot);
                slot.index = this.nextEffectSlot;
                this.nextEffectSlot += 1;
                this.effectSlots.put(effectCode, slot);
            }
            else
            {
                slot = this.effectSlots.get(effectCode);
            }
        }

        return slot;
    }

    public void pause() {}

    /**
     * Per-key camera size, zero until setCameraDsp writes the CAMERA_KEY entry.
     */
    private class CameraSettings
    {
        int width = 0;
        int height = 0;
        float dsp = 0.0F;

        private CameraSettings() {}
    }

    /**
     * handle is the native slot id (230 upward) and index the effect number, both assigned by
     * getOrCreateEffect.
     */
    private class EffectSlot
    {
        int handle;
        int index;

        private EffectSlot() {}
    }
}
