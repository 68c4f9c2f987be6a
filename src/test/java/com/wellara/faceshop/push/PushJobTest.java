/*
 * Tests push handling by broadcasting JPush intents to the app's package and then checking where
 * they lead. setUp starts the stub backend and saves a login for uid 100001 whose session the
 * backend maps to that uid. The tests cover the push alias following the foreground state, an
 * opened notification passing from splash to main to its room, a recreated main screen not
 * reopening an earlier room, and an upload-log command storing the log on the backend.
 */
package com.wellara.faceshop.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meelive.ingkee.base.utils.log.Logger;
import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.LoginResultEntity;
import com.wellara.faceshop.MainActivity;
import com.wellara.faceshop.MainLooperWait;
import com.wellara.faceshop.room.RoomPlayerActivity;
import com.wellara.faceshop.room.model.LiveModel;
import com.wellara.faceshop.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import stub.backend.ServicesRoutes;
import stub.backend.StubBackend;

/**
 * Pushes reach the app through the manifest's JPushReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start(StubBackend.DEFAULT_PORT);
        LoginResultEntity login = new LoginResultEntity();
        login.uid = 100001;
        login.session = "push-session";
        // Maps the session to the uid so the backend treats the app's requests as coming from user
        // 100001.
        backend.sessions.put(login.session, login.uid);
        UserManager.getInstance().saveLoginResult(login);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Idling the main looper after the broadcast lets the receiver and the work it posts run
     * before the test checks anything.
     */
    private void push(String action, String extra, String key) {
        Intent intent = new Intent(action).setPackage(app.getPackageName()).putExtra(key, extra);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null when no alias is stored.
     */
    private String alias() {
        return app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("alias", null);
    }

    @Test
    public void aliasIsTheUserWhileTheAppIsInTheForeground() {
        // Starting any activity sets the alias to the uid as a string; stopping it clears the
        // alias.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("100001", alias());
        page.stop();
        assertNull(alias());
    }

    @Test
    public void openedNotificationGoesThroughSplashToItsRoom() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The extra JSON names live 9001 and shop 101; the room opened at the end must be live
        // 9001.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"liveid\":\"9001\",\"shopid\":\"101\"}", JPushInterface.EXTRA_EXTRA);

        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity splashPage = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // Advancing the clock 2 seconds lets the splash screen's delayed move to the main screen
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = nextScreen(splashPage);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainPage = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent[] room = new Intent[1];
        // A one-element array carries the result out of the lambda; the wait ends once main has
        // started a screen with a component.
        MainLooperWait.until(() -> (room[0] = nextScreen(mainPage)) != null);
        assertEquals(RoomPlayerActivity.class.getName(), room[0].getComponent().getClassName());
        assertEquals("9001", ((LiveModel) room[0].getParcelableExtra("LIVE_MODEL")).id);
    }

    @Test
    public void recreatedMainScreenDoesNotOpenThePushedRoomAgain() throws Exception {
        // The main screen gets the live and shop ids directly as extras, without going through a
        // push.
        Intent main = new Intent(app, MainActivity.class).putExtra(RoomPlayerActivity.LIVE_ID, "9001").putExtra(RoomPlayerActivity.SHOP_ID, "101");
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent[] room = new Intent[1];
        MainLooperWait.until(() -> (room[0] = nextScreen(page.get())) != null);

        // After recreation a new intent names room 9003; the next screen started must be 9003, not
        // the earlier 9001.
        page.recreate();
        page.newIntent(new Intent(app, MainActivity.class).putExtra(RoomPlayerActivity.LIVE_ID, "9003").putExtra(RoomPlayerActivity.SHOP_ID, "103"));
        MainLooperWait.until(() -> (room[0] = nextScreen(page.get())) != null);
        assertEquals("9003", ((LiveModel) room[0].getParcelableExtra("LIVE_MODEL")).id);
    }

    /** The next screen of the app the activity started (the system's permission dialog skipped). */
    private static Intent nextScreen(Activity activity) {
        // Intents with no component, such as the system permission dialog, are dropped; null comes
        // back once no started intents remain.
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    @Test
    public void uploadLogCommandStoresTheLogOnTheBackend() throws Exception {
        // The marker is logged before the push, so the uploaded log must contain it.
        Logger.info("before the upload %s", "marker-42");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "CMD_UPLOAD_LOG", JPushInterface.EXTRA_MESSAGE);

        MainLooperWait.until(() -> !ServicesRoutes.STORED_LOGS.isEmpty());
        // Takes the first stored log; its key must begin with "PUSH-" and the uid.
        Map.Entry<String, byte[]> log = ServicesRoutes.STORED_LOGS.entrySet().iterator().next();
        assertTrue(log.getKey(), log.getKey().startsWith("PUSH-100001-"));
        assertTrue(new String(log.getValue(), StandardCharsets.UTF_8).contains("before the upload marker-42"));
    }
}
