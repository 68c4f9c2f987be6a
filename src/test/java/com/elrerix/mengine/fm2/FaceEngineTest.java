/*
 * Drives FaceEngine through create, render-thread start and stop, and destroy. It checks that a
 * pushed camera frame comes back as scene data once the render thread runs and a window exists,
 * and not before or after.
 */
package com.elrerix.mengine.fm2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

/** Needs the native stand-ins of stubs/native on java.library.path. */
@RunWith(RobolectricTestRunner.class)
public class FaceEngineTest {

    @Test
    public void renderThreadStartsAndStopsTheEngine() {
        FaceEngine engine = new FaceEngine();
        engine.createEngine();
        ByteBuffer frame = ByteBuffer.allocateDirect(3).put(new byte[]{7, 8, 9});
        engine.pushCameraData("main", frame, 3);
        ByteBuffer scene = ByteBuffer.allocate(3);
        // Before startRenderThread the fetch returns 0 bytes, even though a frame was already
        // pushed.
        assertEquals(0, engine.fetchSceneData("main", scene));

        engine.startRenderThread(null);
        engine.createWindow("main", 8, 8);
        // The result 3 equals the length passed to pushCameraData, and the buffer holds the pushed
        // bytes.
        assertEquals(3, engine.fetchSceneData("main", scene));
        assertArrayEquals(new byte[]{7, 8, 9}, scene.array());

        engine.stopRenderThread();
        assertEquals(0, engine.fetchSceneData("main", scene));
        engine.destroyEngine();
    }
}
