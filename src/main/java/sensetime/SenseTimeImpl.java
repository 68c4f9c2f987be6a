/*
 * Wraps the SenseTime native SDK so that camera frames get face and body detection, beautify, a
 * style filter and a face sticker, each optional. Callers use two objects: getEffectController for
 * settings and getResultCallbacks for lifecycle events and per-frame work. Setup must follow this
 * order: initResources chooses the features, then onCommonContextCreated, onParamsReady and
 * onGlContextCreated build the native instances and the GL textures. Per frame, a buffer is turned
 * into a texture, and each stage either swaps in its own output texture or, if it fails, passes
 * its input through. Settings shared with the frame thread, such as filter style and strength, are
 * kept as pending values and applied at the next frame.
 */
package sensetime;

import android.content.Context;
import android.graphics.ImageFormat;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.sensetime.stmobile.STBeautifyNative;
import com.sensetime.stmobile.STCommon;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.STMobileStickerNative;
import com.sensetime.stmobile.STMobileStreamFilterNative;

import java.nio.ByteBuffer;

import sensetime.glutils.GlUtils;
import sensetime.util.Accelerometer;
import sensetime.util.AppLog;
import sensetime.util.ModelPaths;

/**
 * Intergration sense time SDK algorithm detail interface, and is also responsible to process the message
 * **/
public class SenseTimeImpl {

    /**
     * Bit flags for initResources; combine them with OR. For example, FLAG_HUMAN_ACTION |
     * FLAG_BEAUTIFY is 0x09 and enables the detector and beautify only.
     */
    public static final int FLAG_HUMAN_ACTION = 0x01;
    public static final int FLAG_FACE_STICKER = 0x02;
    public static final int FLAG_FILTER = 0x04;
    public static final int FLAG_BEAUTIFY = 0x08;
    public static final int FLAG_EXTRA = 0x10;
    public static final int FLAG_SPINE_STICKER = 0x20;
    private Context context;
    /**
     * True only when the one-argument constructor was used. initHumanAction then takes the model
     * path from ModelPaths instead of trackModelPath.
     */
    private boolean hasContext = false;
    private boolean resourcesInitialized = false;
    private String faceStickerPath;
    private String spineStickerPath;
    private String trackModelPath;
    private STMobileHumanActionNative humanActionNative;
    private STMobileStickerNative faceSticker;
    private STBeautifyNative beautifyNative;
    private STMobileStreamFilterNative filterNative;
    private STMobileStickerNative spineSticker;

    /**
     * Latest non-null detection result. Detection writes it, and stickerCallback reads it and then
     * clears it.
     */
    private com.sensetime.stmobile.d lastHumanActionResult;
    private RenderStateListener stateListener;
    private EventListener eventListener;
    private int featureFlags = 0;
    private int previewWidth;
    private int previewHeight;
    private int outputWidth;
    private int outputHeight;
    private int triggerAction;
    private boolean beautifyEnabled = false;
    private boolean stickerRenderEnabled = false;
    private boolean humanActionEnabled = false;
    private boolean filterEnabled = false;
    private int pixelFormat;
    /**
     * Guards the creation of humanActionNative on the worker thread against its destruction in
     * release.
     */
    private Object lock = new Object();
    private ResultCallbacks resultCallbacks;
    private FrameProcessor frameProcessor;
    private EffectController effectController;
    private boolean mirrored = false;
    private int sensorOrientation;
    private int rotationMode;
    /**
     * Indexed by the type argument of setBeautifyParam, so valid types are 0 to 5.
     * beautifyParamIds maps each index to the native parameter id.
     */
    private float[] beautifyParams = new float[6];
    private float filterStrength = 0.5f;
    private float pendingFilterStrength = 0.5f;   //如果用户暂时先切换滤镜强度再切换滤镜，则需要记录下滤镜强度,用的时候再赋值
    /**
     * Native parameter id for each beautify type. For example, type 2 maps to native id 4.
     */
    private int[] beautifyParamIds = {1, 3, 4, 5, 6, 7};
    private int[] faceStickerTexture;
    private int[] spareTexture;
    private int[] beautifyTexture;
    private int[] filterTexture;
    private boolean faceTriggerEnabled = false;
    private String filterStyle;            //用filterStyle表示当前在使用的滤镜
    private String pendingFilterStyle;     //用户在切换滤镜时，可能在前一次滤镜还未生效时重复点击切换滤镜，此时要记录下最后一次的操作
    private boolean beautifyReady = false;
    private boolean filterReady = false;
    private boolean faceStickerReady = false;
    private boolean humanActionReady = false;
    /**
     * Receives the rotated frame for detection. onParamsReady sizes it at 1.5 bytes per pixel,
     * which fits YUV 4:2:0 data such as NV21.
     */
    private byte[] yuvBuffer;
    /**
     * Background looper thread that runs model loading for human action, so createInstance does
     * not block the caller.
     */
    private LooperThread workerThread;
    private Handler workerHandler;
    private boolean commonContextReady = false;
    private boolean paramsReady = false;
    private boolean glContextReady = false;
    private boolean outputEnabled = true;


    /**
     * Starts the worker thread at once. getLooper blocks until that thread has prepared its
     * Looper, so workerHandler is always built on a live looper.
     */
    public SenseTimeImpl(Context context) {
        this.context = context;
        frameProcessor = new FrameProcessor();
        effectController = new ControlCallback();
        resultCallbacks = new EngineCallback();
        workerThread = new LooperThread(getClass().getSimpleName());
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        hasContext = true;
    }

    /**
     * Still starts the worker thread through this(null), then marks the instance as having no
     * context. trackModelPath must then be set through setTrackModelPath before
     * onCommonContextCreated.
     */
    public SenseTimeImpl() {
        this(null);
        hasContext = false;
    }

    /**
     * Runs only once per object, because later calls return at once. It only allocates the Java
     * native wrappers; their createInstance calls run later from the ResultCallbacks lifecycle
     * events.
     */
    public void initResources(int flag) {
        if (resourcesInitialized) {
           return;
        }
        AppLog.d("Sense time resource inited!");
        featureFlags = flag;

        // Each feature is tested by masking its bit. For example, flag 0x0C sets FILTER and
        // BEAUTIFY but not HUMAN_ACTION.
        if ((featureFlags & FLAG_HUMAN_ACTION) == FLAG_HUMAN_ACTION
                && humanActionNative == null) {
            humanActionNative = new STMobileHumanActionNative();
            humanActionReady = false;
        }

        if ((featureFlags & FLAG_FACE_STICKER) == FLAG_FACE_STICKER &&
                faceSticker == null) {
            faceSticker = new STMobileStickerNative();
        }


        if ((featureFlags & FLAG_SPINE_STICKER) == FLAG_SPINE_STICKER && spineSticker == null) {
            spineSticker = new STMobileStickerNative();
        }

        if ((featureFlags & FLAG_BEAUTIFY) == FLAG_BEAUTIFY &&
                beautifyNative == null) {
            beautifyNative = new STBeautifyNative();
            beautifyEnabled = true;
        }

        // Unlike the other branches, this one has no null check; the resourcesInitialized guard
        // keeps it from running twice.
        if ((featureFlags & FLAG_FILTER) == FLAG_FILTER) {
            filterNative = new STMobileStreamFilterNative();
            filterEnabled = true;
        }

        resourcesInitialized = true;
    }

    /**
     * Called from onCommonContextCreated. The work is posted to workerHandler, so humanActionReady
     * becomes true some time later, and detection is skipped until then.
     */
    private void initHumanAction() {
        final Context modelContext = context;
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                String modelPathStr = trackModelPath;
                // With a context, the ModelPaths result replaces any path set through
                // setTrackModelPath.
                if (hasContext) {
                    modelPathStr = ModelPaths.getModelPath(modelContext);
                }
                // An empty path is only logged; createInstance is still tried, and any non-zero
                // result goes to onHumanActionInitError.
                if (TextUtils.isEmpty(modelPathStr)) {
                    AppLog.e("initHumanAction error, the model path is null!");
                }

                triggerAction = 224;

                // The task may run after release has destroyed the detector, for instance if it
                // was already queued when quitSafely was called. The null check under the same
                // lock handles that case.
                synchronized (lock) {
                    if (humanActionNative == null) {
                        return;
                    }
                    int ret = humanActionNative.createInstance(modelPathStr, triggerAction);
                    AppLog.i("The result for createInstance for human_action is " + ret);
                    if(ret == 0){
                        humanActionNative.setParam(2, 0.35f);
                        humanActionReady = true;
                    } else if(eventListener!=null){
                        eventListener.onHumanActionInitError("Init human acton error", ret);
                    }
                }
            }
        });

    }

    /**
     * Runs from onGlContextCreated on the GL thread, and uses faceStickerPath as set before that
     * point, which may be empty. faceStickerReady is set only when createInstance returns 0, but
     * the output texture is allocated in either case.
     */
    private void initFaceSticker() {
        int initFaceResult = faceSticker.createInstance(faceStickerPath);
        if (initFaceResult == 0) {
            faceStickerReady = true;
            updateTriggerAction(faceSticker);
        }
        // The texture is sized from previewWidth and previewHeight, so onParamsReady must run
        // first; otherwise both are still 0.
        if (faceStickerTexture == null) {
            faceStickerTexture = new int[1];
            GlUtils.createTextures(previewWidth, previewHeight, faceStickerTexture, GLES20.GL_TEXTURE_2D);
        }
        AppLog.i("The result for create face sticker instance is " + initFaceResult);
        if(eventListener!=null){
            eventListener.onStickerInit(-10000, "Init Face sticker", initFaceResult);
        }
        STMobileStickerNative.a(stickerCallback);
    }

    /**
     * Note that the native instance gets height first and width second. Default parameters are
     * sent only when createInstance returns 0.
     */
    private void initBeautify() {
        int result = beautifyNative.createInstance(previewHeight,previewWidth);
        if(result == 0){
            beautifyReady = true;
            beautifyNative.setParam(1, 0.36f);
            beautifyNative.setParam(3, 0.74f);
            beautifyNative.setParam(4, 0.02f);
            beautifyParams[1] = 0.36f;
            beautifyParams[3] = 0.74f;
            beautifyParams[4] = 0.02f;
        }

        // Allocated once and reused for every frame; release deletes it.
        if (beautifyTexture == null) {
            beautifyTexture = new int[1];
            GlUtils.createTextures(previewWidth, previewHeight, beautifyTexture, GLES20.GL_TEXTURE_2D);
        }
        if(eventListener!=null) {
            eventListener.onBeautifyInit("InitBeauty", result);
        }
        AppLog.i("the result is for initBeautify " + result);
    }

    /**
     * Resets both the active and pending style to empty, so a style chosen before GL setup is
     * dropped. The pending strength is kept and applied here.
     */
    private void initFilter() {
        filterStyle = "";
        pendingFilterStyle = "";
        int result = filterNative.createInstance();
        if (result == 0){
            filterReady = true;
            filterNative.setStyle(filterStyle);
            filterStrength = pendingFilterStrength;
            filterNative.setParam(0, filterStrength);
        }

        if (filterTexture == null) {
            filterTexture = new int[1];
            GlUtils.createTextures(previewWidth, previewHeight, filterTexture, GLES20.GL_TEXTURE_2D);
        }
        if (eventListener != null) {
            eventListener.onFilterInit("Init filter", result);
        }
    }

    /**
     * With face trigger off, the mask is reset to the base value 96. With it on, the sticker's own
     * trigger bits are ORed in, so bits only add up until enableFaceTrigger or setFaceTriggerMode
     * resets them.
     */
    private void updateTriggerAction(STMobileStickerNative faceSticker) {
        if (!faceTriggerEnabled) {
            triggerAction = 96;
        } else {
            triggerAction |= faceSticker.getTriggerAction();
        }
    }

    /**
     * If use front camera,you should change some params according to SDK detail
     * **/
    private int getRotation(){
        // When mirrored, values 1 and 3 swap; 0 and 2 pass through unchanged.
        int orientation = getDeviceOrientation();
        if(mirrored) {
            if (orientation == 1) {
                orientation = 3;
            } else if (orientation == 3) {
                orientation = 1;
            }
        }
        return orientation;
    }

    /**
     * Shifts the accelerometer direction down by one and wraps below zero. Direction 0 gives -1,
     * so it becomes 0 ^ 3 = 3; direction 2 gives 1.
     */
    private int getDeviceOrientation() {
        int dir = Accelerometer.getDirection();
        int result = dir - 1;
        if (result < 0) result = dir ^ 3;
        return result;
    }

    /**
     * Order matters here. The worker thread is stopped first, listeners and callback objects are
     * dropped, and the ready flags are cleared so the frame methods' ready checks fail before the
     * native instances are destroyed. After this, getEffectController and getResultCallbacks
     * return null.
     */
    public void release(){

        // quitSafely stops the looper only after messages that are already due have run, so a
        // queued initHumanAction may still execute. The lock below covers that case.
        if(workerThread  !=  null){
            if (Build.VERSION.SDK_INT >= 18) {
                workerThread.quitSafely();
            } else {
                workerThread.quit();
            }
            workerHandler = null;
            workerThread = null;
        }
        context = null;
        effectController = null;
        resultCallbacks = null;
        frameProcessor =null;
        eventListener = null;
        stateListener = null;
        beautifyReady = false;
        filterReady = false;
        faceStickerReady = false;
        humanActionReady = false;

        if(beautifyNative != null){
            beautifyNative.destroyBeautify();
            beautifyNative= null;
        }

        if(faceSticker != null){
            faceSticker.destroyInstance();
            faceSticker = null;
        }

        // Cleared and destroyed under the lock so the worker task cannot be halfway through
        // createInstance on this instance.
        synchronized (lock) {
            humanActionReady = false;
            if(humanActionNative != null){
                humanActionNative.destroyInstance();
                humanActionNative =null;
            }
        }

        if(filterNative != null){
            filterNative.destroyInstance();
            filterNative = null;
        }

        if(spineSticker != null){
            spineSticker.destroyInstance();
            spineSticker = null;
        }
        // glDeleteTextures acts on whatever GL context is current on the calling thread. To free
        // these textures, call release on the GL thread.
        if (faceStickerTexture != null) {
            GLES20.glDeleteTextures(1, faceStickerTexture, 0);
            faceStickerTexture = null;
        }
        if (beautifyTexture != null) {
            GLES20.glDeleteTextures(1, beautifyTexture, 0);
            beautifyTexture = null;
        }
        if (filterTexture != null) {
            GLES20.glDeleteTextures(1, filterTexture, 0);
            filterTexture = null;
        }
        paramsReady = false;
        commonContextReady = false;
        glContextReady = false;
        AppLog.d("Sense time is released!");
    }


    public EffectController getEffectController() {
        return effectController;
    }

    public ResultCallbacks getResultCallbacks() {
        return resultCallbacks;
    }


    /**
     * Settings side of the engine. Most setters only write fields that the frame methods read on
     * their next call.
     */
    private class ControlCallback extends EffectController.ControlListener {

        @Override
        public void setEventListener(EventListener eventListener) {
            SenseTimeImpl.this.eventListener = eventListener;
        }

        @Override
        public void setTrackModelPath(String modelPath) {
            SenseTimeImpl.this.trackModelPath = modelPath;
            AppLog.d("setTrackModelPath");
        }

        /**
         * changeSticker runs even for an empty path. An empty path also turns sticker rendering
         * off and clears triggerAction to 0. The listener gets the native result either way.
         */
        @Override
        public void selectFaceSticker(String path) {
            SenseTimeImpl.this.faceStickerPath = path;
            if (faceSticker != null) {
                int result = SenseTimeImpl.this.faceSticker.changeSticker(SenseTimeImpl.this.faceStickerPath);
                if (!TextUtils.isEmpty(faceStickerPath)) {
                    updateTriggerAction(SenseTimeImpl.this.faceSticker);
                } else {
                    stickerRenderEnabled = false;
                    triggerAction = 0;
                }
                if (eventListener != null) {
                    eventListener.onStickerChanged(-10000, path, result);
                }
                AppLog.d("selectSpecificCommonGift result: " + result);
            } else {
                AppLog.e("selectSpecificCommonGift error, the StFaceStickerNative is null");
            }
        }

        /**
         * Same flow as selectFaceSticker, but on the spine sticker instance, and the listener
         * event uses code -20000.
         */
        @Override
        public void selectSpineSticker(String path) {
            spineStickerPath = path;
            if (spineSticker != null) {
                int result = spineSticker.changeSticker(spineStickerPath);
                if (!TextUtils.isEmpty(spineStickerPath)) {
                    updateTriggerAction(spineSticker);
                } else {
                    stickerRenderEnabled = false;
                    triggerAction = 0;
                }
                AppLog.d("selectSpecificSpineGift result:  " + result);
                if (eventListener != null) {
                    eventListener.onStickerChanged(-20000, path, result);
                }
            } else {
                AppLog.e("selectSpecificSpineGift error, the StHandStickerNative is null");
            }
        }

        /**
         * When no face sticker instance exists, it falls back to the base class value.
         */
        @Override
        public int getFaceTriggerAction() {
            if (faceSticker != null) {
                return faceSticker.getTriggerAction();
            } else {
                AppLog.e("Face Sticker is not supported!");
            }
            return super.getFaceTriggerAction();
        }

        @Override
        public int getSpineTriggerAction() {
            if (spineSticker != null) {
                return spineSticker.getTriggerAction();
            } else {
                AppLog.e("Hand sticker is not supported!");
            }
            return super.getSpineTriggerAction();
        }

        /**
         * The value is stored even when no native instance exists. A type outside 0 to 5 throws
         * ArrayIndexOutOfBoundsException before anything is stored.
         */
        @Override
        public void setBeautifyParam(int type, float value) {
            beautifyParams[type] = value;
            if(beautifyNative != null){
                beautifyNative.setParam(beautifyParamIds[type], beautifyParams[type]);
            }else {
                AppLog.e("The StBeautifyNative instance is null or value is not changed!");
            }
        }

        /**
         * Returns a copy, so callers cannot change the stored parameters.
         */
        @Override
        public float[] getBeautifyParams() {
            float[] params =  new float[6];
            System.arraycopy(beautifyParams, 0, params, 0, beautifyParams.length);
            return params;
        }

        @Override
        public void setBeautifyEnabled(boolean enabled) {
            beautifyEnabled = enabled;
        }

        @Override
        public void setOutputEnabled(boolean enabled) {
            outputEnabled = enabled;
        }

        @Override
        public void setFilterEnabled(boolean enabled) {
            filterEnabled = enabled;
        }

        /**
         * Only recorded here; applyFilter or processFrameWithEffects applies it when they next see
         * that it differs from the active style.
         */
        @Override
        public void setFilterStyle(String style) {
            pendingFilterStyle = style;
        }

        @Override
        public void setFilterStrength(float strength) {
            pendingFilterStrength = strength;
        }

        /**
         * Notifies the state listener on every call, even when the value does not change.
         */
        @Override
        public void setStickerRenderEnabled(boolean enabled) {
            stickerRenderEnabled = enabled;
            if (stateListener != null) {
                if (enabled) {
                    stateListener.onStRenderOpened();
                } else {
                    stateListener.onStRenderClosed();
                }
            }
        }

        @Override
        public boolean isStickerRenderEnabled() {
            return stickerRenderEnabled;
        }

        /**
         * Unlike setFaceTriggerMode, this also switches human action detection in applyStickers
         * and notifies the state listener.
         */
        @Override
        public void enableFaceTrigger(boolean enabled) {
            faceTriggerEnabled = enabled;
            humanActionEnabled = enabled;
            if (faceTriggerEnabled) {
                if (stateListener != null) {
                    stateListener.onStRenderOpened();
                }
                triggerAction = 224;
            } else {
                triggerAction = 96;
                if (stateListener != null) {
                    stateListener.onStRenderClosed();
                }
            }
        }

        /**
         * Changes only the trigger mask; detection and listener state stay as they are.
         */
        @Override
        public void setFaceTriggerMode(boolean enabled) {
            faceTriggerEnabled = enabled;
            if(faceTriggerEnabled){
                triggerAction = 224;
            }else {
                triggerAction = 96;
            }
        }

        /**
         * isTriggerEnabled and isTriggerModeOn both report the same faceTriggerEnabled field.
         */
        @Override
        public boolean isTriggerEnabled() {
            return faceTriggerEnabled;
        }

        @Override
        public boolean isTriggerModeOn() {
            return faceTriggerEnabled;
        }
    }

    /**
     * Lifecycle and per-frame side of the engine. The three on*Created/Ready events are each
     * guarded by their own flag, so repeated calls do nothing until release clears the flags.
     */
    private class EngineCallback extends ResultCallbacks.ResultListener {
        /**
         * Marks that applyStickers drew a sticker on the current frame; it is cleared after the
         * extra postProcess.
         */
        private boolean stickerApplied = false;
        @Override
        public void setStateListener(RenderStateListener stateListener) {
            SenseTimeImpl.this.stateListener = stateListener;
        }

        /**
         * Only starts the asynchronous model load. commonContextReady becomes true before the
         * model is actually ready.
         */
        @Override
        public void onCommonContextCreated(FrameParams obj) {
            if(commonContextReady) return;
            if ((featureFlags & FLAG_HUMAN_ACTION) == FLAG_HUMAN_ACTION) {
                initHumanAction();
            }
            commonContextReady = true;
            AppLog.d("initCommonCtx is ok!");
        }

        /**
         * Must run before onGlContextCreated, because the texture and native sizes come from the
         * fields set here.
         */
        @Override
        public void onParamsReady(FrameParams obj) {
            if(paramsReady) return;
            // A null obj leaves paramsReady false, so a later call can still succeed.
            if (obj == null) {
                AppLog.e("initParams error, param obj is null!");
                return;
            }
            previewWidth = obj.width;
            previewHeight = obj.height;
            pixelFormat = obj.format;
            sensorOrientation = obj.orientation;
            outputWidth = obj.outputWidth;
            outputHeight = obj.outputHeight;
            // For a 1280x720 preview this is 1280*720*3/2 = 1,382,400 bytes.
            yuvBuffer = new byte[previewWidth*previewHeight*3/2];

            // The first argument is true for any format other than NV21. Height is passed before
            // width.
            frameProcessor.init(pixelFormat!= ImageFormat.NV21, obj.height, obj.width, outputWidth, outputHeight);
            frameProcessor.setOrientation(sensorOrientation, !obj.frontCamera);
            mirrored = obj.frontCamera;
            // rotationMode is passed to stImageRotate before each detection; a front camera uses 3
            // and a back camera uses 1.
            if(obj.frontCamera){
                rotationMode = 3;
            }else {
                rotationMode = 1;
            }
            paramsReady =true;
            AppLog.d("initParams OK!");
        }

        /**
         * Runs the GL-dependent setup on the thread that calls it, which should own the GL context
         * where the textures are created.
         */
        @Override
        public void onGlContextCreated(FrameParams obj) {
            if(glContextReady) return;
            if ((featureFlags & FLAG_BEAUTIFY) == FLAG_BEAUTIFY) {
                initBeautify();
            }

            if ((featureFlags & FLAG_FACE_STICKER) == FLAG_FACE_STICKER) {
                initFaceSticker();
            }

            if ((featureFlags & FLAG_FILTER) == FLAG_FILTER) {
                initFilter();
            }
            glContextReady = true;
            AppLog.d("initOpenGlESCtx is ok!");
        }

        /**
         * Camera id 1 gets the same mirrored state and rotationMode as a front camera in
         * onParamsReady.
         */
        @Override
        public void onOrientationChanged(int cameraId, int sensorOrientation) {
            SenseTimeImpl.this.sensorOrientation = sensorOrientation;
            if (cameraId == 1) {
                mirrored = true;
                rotationMode = 3;
                frameProcessor.setOrientation(SenseTimeImpl.this.sensorOrientation, false);
            } else {
                mirrored = false;
                rotationMode = 1;
                frameProcessor.setOrientation(SenseTimeImpl.this.sensorOrientation, true);
            }
        }

        /**
         * Returns null until the worker thread has finished loading the model. buffer.array()
         * needs an array-backed buffer; a direct or read-only one throws.
         */
        @Override
        public com.sensetime.stmobile.d detectHumanAction(ByteBuffer buffer) {
            com.sensetime.stmobile.d result = null;
            if (humanActionReady) {
                // Rotates the height-by-width frame into yuvBuffer. Detection then reads it as
                // previewWidth by previewHeight.
                STCommon.stImageRotate(buffer.array(), yuvBuffer, previewHeight, previewWidth, 3, rotationMode);
                result = humanActionNative.humanActionDetect(yuvBuffer, 3,
                        triggerAction, 0, previewWidth, previewHeight);
                if (result!= null){
                    lastHumanActionResult = result;
                    // Reports only when the result's d field is positive, and passes the d of the
                    // first c entry along with the spine sticker path.
                    if(eventListener != null && result.d>0){
                        int trackId = result.c[0].d;
                        eventListener.onHumanActionDetected(-20000, spineStickerPath, trackId);
                    }
                }
            }

            return result;
        }

        @Override
        public boolean isBeautifyReady() {
            return beautifyReady;
        }

        @Override
        public boolean isFilterReady(){
            return filterReady;
        }

        /**
         * reverse decides whether beautify runs. The outputEnabled parameter, not the field of the
         * same name, decides whether the filter runs.
         */
        @Override
        public int processFrame(ByteBuffer buffer, boolean reverse, boolean outputEnabled) {
            int textureId = frameProcessor.preProcess(pixelFormat != ImageFormat.NV21, buffer, null);

            if(reverse) {
                textureId = applyBeautify(textureId);
            }

            if (outputEnabled) {
                textureId = applyFilter(textureId);
            }
            return frameProcessor.postProcess(textureId);
        }

        /**
         * Always tries both stages; each stage still checks its own enabled and ready flags.
         */
        @Override
        public int processFrameBasic(ByteBuffer buffer){
            int textureId = frameProcessor.preProcess(pixelFormat != ImageFormat.NV21, buffer, null);
            textureId = applyBeautify(textureId);
            textureId = applyFilter(textureId);
            return frameProcessor.postProcess(textureId);
        }

        /**
         * Inline form of applyBeautify followed by applyFilter, with the same fallback to the
         * input texture when a native call returns non-zero.
         */
        @Override
        public int processFrameWithEffects(ByteBuffer buffer) {
            int textureId = frameProcessor.preProcess(pixelFormat != ImageFormat.NV21, buffer, null);
            int result;

            if (beautifyEnabled && beautifyReady) {
                result = beautifyNative.processTexture(textureId, previewWidth, previewHeight, null, beautifyTexture[0], null);
                if (result == 0) {
                    textureId = beautifyTexture[0];
                }
                if (eventListener != null) eventListener.onBeautifyProcessed(result);
            }

            // filterStyle is non-null here because filterReady is set only in initFilter, after
            // filterStyle was set to an empty string.
            if (filterEnabled && filterReady) {
                //确认“order”为：切换滤镜->调节滤镜强度，二者切换的先后关系无所谓
                if (!filterStyle.equals(pendingFilterStyle)) {
                    filterStyle = pendingFilterStyle;
                    filterNative.setStyle(filterStyle);
                }
                if (filterStrength != pendingFilterStrength) {
                    filterStrength = pendingFilterStrength;
                    filterNative.setParam(0, filterStrength);
                }
                result = filterNative.processTexture(textureId, previewWidth, previewHeight, filterTexture[0]);
                if (result == 0) {
                    textureId = filterTexture[0];
                }
                if (eventListener != null) eventListener.onFilterProcessed(filterStyle, filterStrength);
            }

            return frameProcessor.postProcess(textureId);
        }

        /**
         * The beautify output texture is returned only on native result 0; otherwise the input
         * texture comes back unchanged.
         */
        @Override
        public int applyBeautify(int textureId) {
            if (beautifyEnabled && beautifyReady) {
                int result = beautifyNative.processTexture(textureId, previewWidth, previewHeight, null, beautifyTexture[0], null);
                if (result == 0) {
                    textureId = beautifyTexture[0];
                }
                if (eventListener != null) eventListener.onBeautifyProcessed(result);
            }
            return textureId;
        }

        /**
         * Pending style and strength are moved into the active fields and pushed to the native
         * filter only when they differ. For example, a pending strength of 0.8 against an active
         * 0.5 leads to one setParam call; the next frame sees no difference.
         */
        @Override
        public int applyFilter(int textureId) {
            if (filterEnabled && filterReady) {
                //确认“order”为：切换滤镜->调节滤镜强度，二者切换的先后关系无所谓
                if (!filterStyle.equals(pendingFilterStyle)) {
                    filterStyle = pendingFilterStyle;
                    filterNative.setStyle(filterStyle);
                }
                if (filterStrength != pendingFilterStrength) {
                    filterStrength = pendingFilterStrength;
                    filterNative.setParam(0, filterStrength);
                }
                // Renders into filterTexture; on failure the input texture continues down the
                // chain.
                int result = filterNative.processTexture(textureId, previewWidth, previewHeight, filterTexture[0]);
                if (result == 0) {
                    textureId = filterTexture[0];
                }
                if (eventListener != null){
                    eventListener.onFilterProcessed(filterStyle, filterStrength);
                }
            }
            return textureId;
        }

        /**
         * Detection runs when either human action or sticker rendering is on and the human action
         * model is ready. The sticker is drawn only when detection produced a result and the face
         * sticker instance was created.
         */
        @Override
        public int applyStickers(ByteBuffer buffer, int textureId) {
            com.sensetime.stmobile.d result = null;
            // Runs detection again even if detectHumanAction already ran for this frame, and it
            // overwrites lastHumanActionResult.
            if ((humanActionEnabled || stickerRenderEnabled) && humanActionReady) {
                STCommon.stImageRotate(buffer.array(), yuvBuffer, previewHeight, previewWidth,
                        3, rotationMode);
                result = humanActionNative.humanActionDetect(yuvBuffer, 3,
                        triggerAction, 0, previewWidth, previewHeight);
                if (result != null) {
                    lastHumanActionResult = result;
                    if (eventListener != null && result.d > 0){
                        int trackId = result.c[0].d;
                        eventListener.onHumanActionDetected(-20000, spineStickerPath, trackId);
                    }
                }
            }

            /**设置贴纸**/
            if (stickerRenderEnabled && result != null && faceStickerReady) {
                // With an empty sticker path, it reports code -28 to the listener and leaves the
                // texture as it was.
                if (TextUtils.isEmpty(faceStickerPath)) {
                    if (eventListener != null) eventListener.onStickerProcessed(-10000, faceStickerPath, -28);
                    AppLog.w("mCurrentFaceSticker is null !!");
                } else {
                    // getDeviceOrientation is used here, not getRotation, together with the
                    // mirrored flag set from the camera.
                    int stickerResult = faceSticker.processTexture(textureId, result, getDeviceOrientation(), previewWidth, previewHeight, mirrored, faceStickerTexture[0]);
                    if (stickerResult == 0) {
                        AppLog.d("mStFaceStickerNative.processTexture ok!");
                        // Same rule as updateTriggerAction, so the next detection uses the
                        // sticker's trigger bits.
                        if (!faceTriggerEnabled) {
                            triggerAction = 96;
                        } else {
                            triggerAction |= faceSticker.getTriggerAction();
                        }
                        textureId = faceStickerTexture[0];
                        stickerApplied = true;
                    }
                    if(eventListener != null){
                        eventListener.onStickerProcessed(-10000, faceStickerPath, stickerResult);
                    }
                }
            }
            // Only a frame that got a sticker goes through postProcess again; other frames return
            // their texture unchanged.
            if (stickerApplied){
                textureId = frameProcessor.postProcess(textureId);
                stickerApplied = false;
            }
            return textureId;

        }

        @Override
        public void releaseTexture(int textureId) {
            if (frameProcessor != null) {
                frameProcessor.releaseTexture(textureId);
            }
        }

        /**
         * The non-short-circuit OR gives the same result as || here, since both operands are plain
         * fields.
         */
        @Override
        public boolean hasActiveEffects() {
            return humanActionEnabled | stickerRenderEnabled;
        }

        /**
         * Tears down the whole engine, including the worker thread, not just the textures.
         */
        @Override
        public void releaseResources() {
           release();
        }
    }

    /**
     * Reports sticker render status together with the latest detection data, then clears that
     * data, so a result is not reported twice. When the stored result's d field is not positive,
     * the action is sent as -100000.
     */
    private STMobileStickerNative.a_2 stickerCallback = new STMobileStickerNative.a_2() {
        @Override
        public void a(String s, STMobileStickerNative.RenderStatus renderStatus) {
            if (eventListener != null && lastHumanActionResult != null) {
                // 可以从业务上判断该取人脸数据还是手数据
                int num = 0;
                int action = -100000;
                num = lastHumanActionResult.d;
                // The first c entry is read only when d is positive.
                if (lastHumanActionResult.d > 0) {
                    action = lastHumanActionResult.c[0].d;
                }
                eventListener.onStickerRenderStatus(-20000, faceStickerPath, s,
                        action, num, renderStatus);
                lastHumanActionResult = null;
            }
        }
    };


    /**
     * Thread that owns its own Looper. The constructor of SenseTimeImpl starts it and then builds
     * workerHandler from getLooper.
     */
    private class LooperThread extends Thread {

        public LooperThread(String name){
            super(name);
            threadPriority = Process.THREAD_PRIORITY_DEFAULT;
        }

        public LooperThread(String name, int priority){
            super(name);
            threadPriority = priority;
        }

        @Override
        public void run() {
            // threadId is the kernel thread id while the loop runs, and -1 before and after.
            threadId = Process.myTid();
            Looper.prepare();
            // Publishing the looper under the monitor and calling notifyAll wakes any getLooper
            // call waiting in wait().
            synchronized (this) {
                looper = Looper.myLooper();
                notifyAll();
            }
            try{
                Process.setThreadPriority(threadPriority);
            }catch (Exception e){
                e.printStackTrace();
            }
            onLooperStarted();
            Looper.loop();
            threadId = -1;
        }

        protected void onLooperStarted(){

        }

        /**
         * Returns null if the thread was never started or has ended. Otherwise it blocks until run
         * has set the looper, and it keeps waiting after an InterruptedException.
         */
        public Looper getLooper() {
            if (!isAlive()) {
                return null;
            }

            // If the thread has been started, wait until the looper has been created.
            synchronized (this) {
                // Also checking isAlive keeps the wait from hanging if the thread dies before it
                // sets the looper.
                while (isAlive() && looper == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            return looper;
        }

        public boolean quit() {
            Looper looper = getLooper();
            if (looper != null) {
                looper.quit();
                return true;
            }
            return false;
        }

        /**
         * Below SDK 18 it returns true without stopping the looper. release calls this method only
         * on SDK 18 and above.
         */
        public boolean quitSafely() {
            Looper looper = getLooper();
            if (looper != null) {
                if (Build.VERSION.SDK_INT >= 18) {
                    looper.quitSafely();
                }
                return true;
            }
            return false;
        }

        /**
         * Is -1 until run starts and again after Looper.loop returns.
         */
        public int getThreadId() {
            return threadId;
        }

        Looper looper;
        int threadId = -1;
        int threadPriority;

    }
}
