/*
 * Registers a back camera with a 90-degree sensor in Robolectric's camera shadow. It then checks
 * that CameraPreview, after starting, turns its display by the same 90 degrees.
 */
package com.elrerix.mengine.wrap;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** The preview is turned to match the camera's sensor. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {

    @Test
    public void backCameraPreviewIsTurnedBySensorOrientation() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        CameraPreview preview = new CameraPreview(Robolectric.setupActivity(Activity.class));
        preview.startCamera(ImageFormat.NV21, false);
        assertEquals(90, preview.getDisplayOrientation());
    }
}
