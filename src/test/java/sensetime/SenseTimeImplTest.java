/*
 * Drives SenseTimeImpl's effect and frame interfaces with a tiny 8 by 16 NV21 frame. The first
 * test records every EventListener call through a dynamic proxy and waits for the human action
 * part to report its init error. It then checks each part's init report, sets two filter styles
 * and strengths, and checks that one processed frame reports only the last pair. The second test
 * enables sticker rendering with only the sticker part loaded and expects applyStickers to return
 * the texture id it was given. Both tests call release at the end.
 */
package sensetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.ImageFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SenseTimeImplTest {

    @Test
    public void partsReportTheirInitAndTheLastFilterChoiceIsApplied() throws Exception {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch modelTried = new CountDownLatch(1);
        // The proxy turns each call into its method name plus Arrays.toString of its arguments,
        // such as onFilterInit[Init filter, 0], which the assertions compare; returning null fits
        // listener methods that return nothing.
        EventListener listener = (EventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EventListener.class}, (proxy, method, args) -> {
                    events.add(method.getName() + Arrays.toString(args));
                    if (method.getName().equals("onHumanActionInitError")) {
                        modelTried.countDown();
                    }
                    return null;
                });
        SenseTimeImpl impl = new SenseTimeImpl(RuntimeEnvironment.getApplication());
        impl.initResources(SenseTimeImpl.FLAG_HUMAN_ACTION | SenseTimeImpl.FLAG_FACE_STICKER
                | SenseTimeImpl.FLAG_FILTER | SenseTimeImpl.FLAG_BEAUTIFY);
        EffectController controls = impl.getEffectController();
        controls.setEventListener(listener);
        ResultCallbacks frames = impl.getResultCallbacks();
        FrameParams params = new FrameParams();
        params.width = 8;
        params.height = 16;
        params.format = ImageFormat.NV21;
        params.frontCamera = true;
        frames.onCommonContextCreated(params);
        frames.onParamsReady(params);
        frames.onGlContextCreated(params);
        // the app ships no tracking model, so the human action part cannot start
        assertTrue(modelTried.await(5, TimeUnit.SECONDS));
        assertTrue(events.containsAll(Arrays.asList("onBeautifyInit[InitBeauty, 0]",
                "onStickerInit[-10000, Init Face sticker, 0]", "onFilterInit[Init filter, 0]",
                "onHumanActionInitError[Init human acton error, -1]")));

        controls.setFilterStyle("cold");
        controls.setFilterStrength(0.3f);
        controls.setFilterStyle("warm");
        controls.setFilterStrength(0.8f);
        // Clearing after the settings leaves only the events of the one frame below.
        events.clear();
        // 8 * 16 * 3 / 2 = 192 bytes, the size of an NV21 frame of this size: 128 luma bytes plus
        // 64 chroma bytes.
        frames.processFrameBasic(ByteBuffer.allocate(8 * 16 * 3 / 2));
        assertEquals(Arrays.asList("onBeautifyProcessed[0]", "onFilterProcessed[warm, 0.8]"), events);
        impl.release();
    }

    @Test
    public void stickerFrameWithoutHumanActionKeepsItsTexture() {
        SenseTimeImpl impl = new SenseTimeImpl(RuntimeEnvironment.getApplication());
        impl.initResources(SenseTimeImpl.FLAG_FACE_STICKER);
        ResultCallbacks frames = impl.getResultCallbacks();
        FrameParams params = new FrameParams();
        params.width = 8;
        params.height = 16;
        params.format = ImageFormat.NV21;
        frames.onCommonContextCreated(params);
        frames.onParamsReady(params);
        frames.onGlContextCreated(params);
        impl.getEffectController().setStickerRenderEnabled(true);
        // 5 in, 5 out: with no human action result, the texture id passes through unchanged.
        assertEquals(5, frames.applyStickers(ByteBuffer.allocate(8 * 16 * 3 / 2), 5));
        impl.release();
    }
}
