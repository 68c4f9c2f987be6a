/*
 * Exercises the update flow against a stub backend. UpdateChecker asks the server and shows a
 * dialog, and accepting it starts UpdateService, which downloads the package and checks its MD5.
 * The service then either starts an install activity or posts a notification. acceptOffer and
 * runService split the flow at the service intent, so tests can change the release on
 * ServicesRoutes first or drive the service by hand. Release mode 4 skips the first dialog:
 * MainActivity starts the service itself and asks only after the download. With no newer release
 * no dialog appears, and a second check on the same day does not reach the server.
 */
package com.wellara.faceshop.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.content.FileProvider;
import android.widget.Button;

import com.meelive.ingkee.network.download.Downloader;
import com.ralmevia.common.util.recorder.FileUtils;
import com.wellara.faceshop.MainActivity;
import com.wellara.faceshop.MainLooperWait;
import com.wellara.faceshop.update.checker.UpdateChecker;
import com.wellara.faceshop.update.entity.UpdateModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import stub.backend.ServicesRoutes;
import stub.backend.StubBackend;

/**
 * The daily check asks the server, offers a newer version, downloads it, checks its MD5 and
 * asks the system to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubBackend backend;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start(StubBackend.DEFAULT_PORT);
        // A bare Activity is enough as the page the checker shows its dialog on.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // FileProvider keeps the roots it first saw; each test has storage folders of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it needs setAccessible, and get(null) reads it
        // without an instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs the check, accepts the offered update and gives the service it starts. */
    private Intent acceptOffer() throws Exception {
        // The check answers asynchronously, so the dialog is awaited on the main looper before it
        // is read.
        new UpdateChecker(new UpdatePrompt()).checkUpdate(page);
        MainLooperWait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(click(dialog.getWindow().getDecorView(), "立即更新")); // the server's confirm text
        // Clicking confirm must dismiss the dialog as well as start the service.
        assertTrue(!dialog.isShowing());
        // The started service is only recorded; runService later builds it from this intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        return service;
    }

    /**
     * Depth-first walk of the view tree for a Button whose text equals text exactly. It clicks the
     * first match and returns performClick's result, or false when nothing matches, so callers can
     * assert that the button was found.
     */
    private static boolean click(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the download service to its end; the activity it asked for, if any. */
    private Intent runService(Intent intent) throws Exception {
        // create followed by startCommand(0, 1) acts as a first start with start id 1. The helper
        // waits until the service stops itself, then returns the activity it started, or null when
        // it started none.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, intent).create();
        service.startCommand(0, 1);
        MainLooperWait.until(() -> shadowOf(service.get()).isStoppedBySelf());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void newerVersionDownloadsPassesItsMd5AndAsksToInstall() throws Exception {
        Intent service = acceptOffer();
        Intent install = runService(service);

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".fileProvider", install.getData().getAuthority());
        // NEW_TASK is needed because the install is started from the service, a context that is
        // not an Activity.
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        UpdateModel offer = (UpdateModel) service.getSerializableExtra(UpdateService.EXTRA_UPDATE_INFO);
        // The downloader's task for the offered url gives the file it wrote; its bytes must equal
        // the package the server offered.
        File apk = new File(Downloader.getTask(offer.upgrade.url).getFilePath());
        assertArrayEquals(ServicesRoutes.defaultRelease().apk, FileUtils.readBytes(apk));
    }

    @Test
    public void silentUpdateDownloadsThenMainAsksAndInstalls() throws Exception {
        // a package, url and file of its own
        byte[] apk = "silent 1.2.0 package".getBytes(StandardCharsets.UTF_8);
        // Mode 4 makes MainActivity start the download without a dialog; the confirm text given
        // here is the button clicked after the download.
        ServicesRoutes.setRelease(new ServicesRoutes.Release("1.2.0", apk, ServicesRoutes.md5(apk), 4, "Faceshop 1.2.0", "新版本已下载好", "安装", "以后再说"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // peekNextStartedService leaves the intent queued, so getNextStartedService can take it
        // next.
        MainLooperWait.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertNull(ShadowDialog.getLatestDialog()); // mode 4 downloads without asking

        runService(service);
        MainLooperWait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "安装"));
        // This time the install is started from MainActivity, so its shadow, not the
        // application's, records the intent.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(app.getPackageName() + ".fileProvider", install.getData().getAuthority());
    }

    @Test
    public void silentUpdateAsksEvenWhenTheSystemEndsTheStoppedService() throws Exception {
        byte[] apk = "silent 1.3.0 package".getBytes(StandardCharsets.UTF_8);
        ServicesRoutes.setRelease(new ServicesRoutes.Release("1.3.0", apk, ServicesRoutes.md5(apk), 4, "Faceshop 1.3.0", "新版本已下载好", "安装", "以后再说"));
        Robolectric.buildActivity(MainActivity.class).setup();
        MainLooperWait.until(() -> shadowOf(app).peekNextStartedService() != null);
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create();
        service.startCommand(0, 1);
        // Android ends a service once it stops itself; a real package is then still downloading.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs one main-looper task at a time, sleeping 20 ms whenever the looper is idle, until
        // the service stops itself or 20 s pass. destroy then ends the service as the system
        // would, and the dialog must still appear.
        for (long end = System.currentTimeMillis() + 20000; !shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end; ) {
            if (main.isIdle()) {
                Thread.sleep(20);
            } else {
                main.runOneTask();
            }
        }
        service.destroy();
        MainLooperWait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "安装"));
    }

    @Test
    public void packageWithWrongMd5IsNotInstalled() throws Exception {
        ServicesRoutes.Release real = ServicesRoutes.defaultRelease();
        // Same package bytes, paired with an MD5 that does not match them.
        ServicesRoutes.setRelease(new ServicesRoutes.Release("1.1.0", real.apk, "0123456789abcdef0123456789abcdef",
                real.mode, real.title, real.desc, real.confirm, real.cancel));

        // No install activity may start; the last notification posted must carry the failure text.
        assertNull(runService(acceptOffer()));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("安装包校验失败，请重新下载", shown.get(shown.size() - 1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void noNewerVersionShowsNothingAndTheCheckRunsOnceADay() throws Exception {
        ServicesRoutes.setRelease(null);
        UpdateChecker checker = new UpdateChecker(new UpdatePrompt());
        checker.checkUpdate(page);
        // UPGRADE_CHECKS counts the server's upgrade requests; after the first check it is 1.
        MainLooperWait.until(() -> ServicesRoutes.UPGRADE_CHECKS.get() == 1);
        Thread.sleep(300);
        MainLooperWait.until(() -> true);
        assertNull(ShadowDialog.getLatestDialog());

        checker.checkUpdate(page);
        Thread.sleep(300);
        // Still 1 after the second call: the check ran once for the day and did not ask the server
        // again.
        assertEquals(1, ServicesRoutes.UPGRADE_CHECKS.get());
    }
}
