/*
 * Runs YKEngine end to end. Effects are copied out of the assets and a face effect is loaded on
 * window "cam". Pushed frames come back as scenes after a warm-up, and face results reach the
 * listener until the engine is released.
 */
package com.elrerix.mengine.yingke;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elrerix.mengine.model.FaceDetectResult;
import com.elrerix.mengine.wrap.AssetCopier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Needs the native stand-ins of stubs/native on java.library.path. */
@RunWith(RobolectricTestRunner.class)
public class YKEngineTest {

    @Test
    public void effectFromCopiedAssetsLoadsAndScenesComeBackAfterWarmup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String effects = AssetCopier.copyAssetDir(app, "mengine");
        assertTrue(new File(effects, "face_slim/config.json").isFile());

        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch loaded = new CountDownLatch(1);
        // A dynamic proxy records each EffectListener call as its method name plus arguments, so
        // the event order can be compared as strings; onEffectLoadComplete also counts down the
        // latch, which the test waits on for up to 5 seconds.
        EffectListener listener = (EffectListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EffectListener.class}, (proxy, method, args) -> {
                    events.add(method.getName() + Arrays.toString(args));
                    if (method.getName().equals("onEffectLoadComplete")) {
                        loaded.countDown();
                    }
                    return null;
                });
        YKEngine engine = new YKEngine();
        engine.initEngine(app, null);
        // The effect path given below is relative to this copied directory.
        engine.addSearchPath(effects + "/");
        engine.setOnEffectListener(listener);
        engine.createWindow("cam", 8, 8);
        engine.applyEffectWithType("cam", YKEngine.TYPE_FACE, "face_slim/config.json");
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("onMessage[cam, Open your mouth]", "onEffectLoadComplete[cam]"), events);

        byte[] frame = {1, 2, 3, 4};
        engine.pushFrames("cam", ByteBuffer.wrap(frame), null);
        ByteBuffer scene = ByteBuffer.allocate(4);
        // The first two fetches leave the buffer all zero and only the third returns the pushed
        // frame, so a frame shows up after two warm-up fetches.
        engine.fetchScene("cam", scene);
        engine.fetchScene("cam", scene);
        assertArrayEquals(new byte[4], scene.array());
        engine.fetchScene("cam", scene);
        assertArrayEquals(frame, scene.array());

        // Two results produce onFaceDetectSize with 2, the third event after the two load events.
        engine.pushFaceResults("cam", null, new ArrayList<>(Arrays.asList(new FaceDetectResult(), new FaceDetectResult())));
        assertEquals("onFaceDetectSize[cam, 2]", events.get(2));
        engine.stopEngine(); // stops and destroys the native engine, once
        engine.release();
        // After release, a push adds no event, so the list stays at three.
        engine.pushFaceResults("cam", null, null);
        assertEquals(3, events.size());
    }
}
