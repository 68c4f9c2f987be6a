/*
 * Drives an android.hardware.Camera preview into an OpenGL texture, with optional raw-frame and
 * still-picture callbacks. A caller opens a camera with openCamera or startCamera, which also
 * compute the display orientation, and may request a size with setPreviewSize. It then calls
 * attachTexture with its own SurfaceTexture, or startPreview, which creates a GL texture and
 * SurfaceTexture internally. startPreview replaces the requested size in previewSize with the
 * supported size it chose, and sets the previewing flag that takePicture checks. release stops and
 * frees the camera and any internal texture, and it also clears the activity, so the instance
 * cannot be reused afterwards.
 */
package com.elrerix.mengine.wrap;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraPreview {
    /**
     * Receives the data that Camera hands to the JPEG callback slot of takePicture, forwarded by
     * pictureCallback.
     */
    public interface PhotoCallback {
        void onPhotoTaken(byte[] data);
    }

    private Activity activity;

    public CameraPreview(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always opens the front camera and keeps the current previewFormat, NV21 unless startCamera
     * changed it.
     */
    public void openCamera() {
        int cameraId = findFrontCamera();
        camera = Camera.open(cameraId);
        displayOrientation = calculateOrientation(activity, cameraId);
    }

    /**
     * Must run before attachTexture or startPreview, since both need the opened camera. The format
     * stored here is applied only in startPreview.
     */
    public void startCamera(int previewFormat, boolean isFront) {
        this.previewFormat = previewFormat;

        int cameraId;
        if (isFront) {
            cameraId = findFrontCamera();
            camera = Camera.open(cameraId);
        } else {
            cameraId = findBackCamera();
            camera = Camera.open(cameraId);
        }
        displayOrientation = calculateOrientation(activity, cameraId);
    }

    /**
     * Largest allowed gap in height/width ratio between a supported size and the request. For
     * example, 16:9 (0.5625) against 4:3 (0.75) differs by 0.1875, so that size is rejected.
     */
    private static final double ASPECT_TOLERANCE = 0.15d;
    /**
     * Equals 153600 pixels: 320x240 (76800) is dropped, while 640x480 (307200) is kept.
     */
    private static final int MIN_PIXEL_COUNT = 640 * 240;

    private Camera camera;
    private SurfaceTexture surfaceTexture;
    private int previewTextureId;
    /**
     * When set, the preview renders into this caller-owned texture instead of an internal one.
     * releaseTexture never releases it.
     */
    private SurfaceTexture attachedTexture;

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (photoCallback != null) {
                photoCallback.onPhotoTaken(data);
            }
        }
    };

    /**
     * Holds the GL texture name created in startPreview only when no texture is attached.
     * releaseTexture deletes it.
     */
    int[] textureIds = null;

    private int previewFormat = ImageFormat.NV21;
    private int displayOrientation = 90;
    private final static int DEFAULT_WIDTH = 1280;
    private final static int DEFAULT_HEIGHT = 720;
    // prefer: width first, height second
    private final int[] previewSize = {DEFAULT_WIDTH, DEFAULT_HEIGHT};
    private boolean previewing = false;

    public int getPreviewWidth() {
        return previewSize[0];
    }

    public int getPreviewHeight() {
        return previewSize[1];
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    /**
     * Returns the live array rather than a copy, so writing into it changes the size that
     * chooseBestSize will aim for.
     */
    public int[] getPreviewSize() {
        return previewSize;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * Falls back to id 0 when no back-facing camera is reported.
     */
    private int findBackCamera() {
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Falls back to id 1 when no front-facing camera is reported.
     */
    private int findFrontCamera() {
        int cameraId = 1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Does nothing until a camera is open. It starts the preview right away, and startPreview sets
     * the same texture again. IOExceptions from either step are only printed.
     */
    void attachTexture(SurfaceTexture surfaceTexture) {
        if (this.camera != null) {
            this.attachedTexture = surfaceTexture;
            try {
                this.camera.setPreviewTexture(surfaceTexture);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            try {
                this.startPreview();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Records a request only. startPreview replaces it with the chosen supported size, so this
     * must be called before the preview starts.
     */
    public void setPreviewSize(int width, int height) {
        previewSize[0] = width;
        previewSize[1] = height;
    }

    /**
     * Requires an open camera. When both focus modes are supported, AUTO is the one applied,
     * because it is set second.
     */
    public void startPreview() throws IOException {
        Camera.Parameters parameters = camera.getParameters();
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        parameters.setPreviewFormat(previewFormat);
        // choose the best size
        final Camera.Size previewSize = chooseBestSize(parameters);
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            // The picture size is set to the preview size, so still images come out at the preview
            // resolution.
            parameters.setPictureSize(previewSize.width, previewSize.height);
            this.previewSize[0] = previewSize.width;
            this.previewSize[1] = previewSize.height;
        }

        camera.setParameters(parameters);
        camera.setDisplayOrientation(displayOrientation);

        // Frees the texture from any earlier startPreview so that repeated calls do not pile up GL
        // names. glGenTextures needs a current GL context on the calling thread.
        releaseTexture();
        if (attachedTexture == null) {
            textureIds = new int[1];
            GLES20.glGenTextures(1, textureIds, 0);
            surfaceTexture = new SurfaceTexture(textureIds[0]);
        }

        previewing = true;
        camera.setPreviewTexture(attachedTexture != null ? attachedTexture : surfaceTexture);
        camera.startPreview();
    }

    private void releaseTexture() {
        if (textureIds != null && textureIds[0] != 0) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * Tries an exact match to the requested size first. Otherwise it sorts by pixel count, largest
     * first, removes sizes that are too small or outside the aspect tolerance, returns an
     * orientation-swapped exact match if one appears, and else returns the largest survivor. If
     * nothing survives, it falls back to the camera's current preview size. It returns null only
     * for null params.
     */
    private Camera.Size chooseBestSize(Camera.Parameters params) {
        if (params != null) {
            Camera.Size previewSize = params.getPreviewSize();
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            if (sizes == null) {
                return previewSize;
            }
            final ArrayList<Camera.Size> candidates = new ArrayList<>(sizes);
            final int expectedWidth = this.previewSize[0];
            final int expectedHeight = this.previewSize[1];
            for (final Camera.Size size : candidates) {
                if (expectedWidth == size.width &&  expectedHeight == size.height) {
                    return size;
                }
            }

            // Sorting in descending pixel order is what makes candidates.get(0) the largest size
            // that passed the filters.
            Collections.sort(candidates, new Comparator<Camera.Size>() {
                @Override
                public int compare(final Camera.Size a, final Camera.Size b) {
                    final int aPixels = a.height * a.width;
                    final int bPixels = b.height * b.width;
                    return (bPixels < aPixels) ? -1 : (bPixels > aPixels) ? 1 : 0;
                }
            });

            final Iterator<Camera.Size> it = candidates.iterator();
            // This is the height over width of the request; for example, 1280x720 gives 0.5625.
            final double targetRatio = ((double) this.previewSize[1]) / this.previewSize[0];
            while (it.hasNext()) {
                final Camera.Size size = it.next();
                final int w = size.width, h = size.height;
                if (w * h < MIN_PIXEL_COUNT) {
                    it.remove(); // remove camera support size that is too small
                    continue;
                }
                // Normalizes portrait entries so that 720x1280 is compared as 1280x720. For
                // example, 1920x1080 (0.5625) has a diff of 0 and stays, while 640x480 (0.75) is
                // removed.
                final boolean isLandscape = w > h;
                final int maybeWidth = isLandscape ? w : h;
                final int maybeHeight = isLandscape ? h : w;
                final double aspectRatio = (double) maybeHeight / maybeWidth;
                final double diff = Math.abs(aspectRatio - targetRatio);
                if (diff > ASPECT_TOLERANCE) {
                    it.remove(); // remove camera support size when outside aspect tolerance
                    continue;
                }
                // This catches a portrait entry that equals the request once swapped, which the
                // first unswapped loop misses.
                if (maybeHeight == this.previewSize[1] && maybeWidth == this.previewSize[0]) {
                    return size;
                }
            }
            if (!candidates.isEmpty()) {
                return candidates.get(0);
            }
            return previewSize;
        }
        return null;
    }

    /**
     * Keeps the camera open, so startPreview can resume it later.
     */
    public void stopPreview() {
        if (camera != null) {
            previewing = false;
            camera.stopPreview();
        }
    }

    /**
     * Latches only the internally created texture, and must run on the thread whose GL context
     * owns it. An attached texture has to be updated by its owner.
     */
    public void updateTexture() {
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
    }

    /**
     * Release is final, because it clears the activity and pictureCallback that opening a camera
     * and taking pictures depend on.
     */
    public void release() {
        if (camera != null) {
            previewing = false;

            try {
                camera.stopPreview();
                camera.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            camera = null;
        }
        releaseTexture();

        pictureCallback = null;
        activity = null;
    }

    /**
     * Call this after the preview size is fixed, since the buffer size is read from the current
     * parameters. For example, NV21 at 12 bits per pixel and 1280x720 gives 1280*720*12/8 =
     * 1382400 bytes. With a single buffer, the callback must return it through addCallbackBuffer
     * to keep receiving frames.
     */
    public void setFrameCallback(Camera.PreviewCallback previewCallback) {
        if (camera == null || previewCallback == null) {
            return;
        }

        // setup callback with buffer
        Camera.Size size = camera.getParameters().getPreviewSize();
        camera.setPreviewCallbackWithBuffer(previewCallback);
        camera.addCallbackBuffer(
                new byte[size.width * size.height * ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat()) / 8]);

        ByteBuffer.allocateDirect(1024)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void clearFrameCallback() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.addCallbackBuffer(null);
        }
    }

    private PhotoCallback photoCallback;

    public void setPhotoCallback(PhotoCallback photoCallback) {
        this.photoCallback = photoCallback;
    }

    public void clearPhotoCallback() {
        this.photoCallback = null;
    }

    /**
     * Ignored unless a preview is running. The result arrives asynchronously at photoCallback
     * through pictureCallback.
     */
    public void takePicture() {
        if (!previewing || camera == null) {
            return;
        }
        camera.takePicture(null, null, pictureCallback);
    }

    /**
     * The result is applied with setDisplayOrientation in startPreview. For example, a back camera
     * with sensor orientation 90 at ROTATION_90 gives (90-90+360)%360 = 0.
     */
    private int calculateOrientation(Activity activity, int cameraId) {
        int degree = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Converts the Surface rotation constant into degrees, treating any unknown value as 0.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            default:
                rotation = 0;
                break;
        }
        // The front camera is mirrored. For example, sensor orientation 270 at ROTATION_0 gives
        // (270+0)%360 = 270, then (360-270)%360 = 90. The back camera with sensor orientation 90
        // at ROTATION_0 gives 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degree = (info.orientation + rotation) % 360;
            degree = (360 - degree) % 360;
        } else {
            degree = (info.orientation - rotation + 360) % 360;
        }
        return degree;
    }
}
