package com.wellara.faceshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.LoginResultEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/**
 * Starts the app in Robolectric the way a user opens it: the Application named in the manifest
 * runs, the manifest's launcher activity opens and the storage permission request is answered;
 * every screen reached is printed. It talks to the stub backend on 127.0.0.1:18080, which must be
 * running (see README). Not part of the test suite (the name does not end in Test).
 *
 * <pre>
 * mvn -q test -Dtest=AppLauncher                             # logged out: reaches LoginActivity
 * mvn -q test -Dtest=AppLauncher -Dlauncher.login=stored     # a stored login: reaches MainActivity
 * mvn -q test -Dtest=AppLauncher -Dlauncher.permission=refuse  # the process ends
 * </pre>
 * With a stored login, -Dlauncher.uid and -Dlauncher.session choose the login kept on the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FaceshopApplication.class)
public class AppLauncher {

    private static final int MAX_SCREENS = 5;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        say("application " + app.getClass().getName() + " created");
        // the long connection's handshake key and UA host: the stub connection server's, stored where the app reads them
        stub.connection.StubConnServer.installClientKey();
        stub.connection.StubConnServer.installUaHost();
        if ("stored".equals(System.getProperty("launcher.login"))) {
            LoginResultEntity login = new LoginResultEntity();
            login.uid = Integer.parseInt(System.getProperty("launcher.uid", "100001"));
            login.session = System.getProperty("launcher.session", "launcher-session");
            UserManager.getInstance().saveLoginResult(login);
            say("stored login of uid " + login.uid);
        }

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(intent);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request != null) {
            boolean refuse = "refuse".equals(System.getProperty("launcher.permission"));
            say((refuse ? "refusing " : "granting ") + String.join(", ", request.requestedPermissions));
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = refuse ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
                if (!refuse) {
                    shadowOf(app).grantPermissions(request.requestedPermissions[i]);
                }
            }
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }

        for (int i = 0; i < MAX_SCREENS; i++) {
            settle(3000);
            if (ShadowProcess.wasKilled(Process.myPid())) {
                say("the process ended");
                return;
            }
            Intent next = nextScreen(screen);
            if (next == null) {
                break;
            }
            screen = open(next);
        }
        say("reached " + describe(screen));
    }

    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            say("screen " + type.getSimpleName());
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app's clock run while its background requests answer.
     */
    private static void settle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * The next screen of the app the activity started (system screens such as the permission
     * dialog skipped).
     */
    private static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private static String describe(Activity screen) {
        StringBuilder s = new StringBuilder(screen.getClass().getSimpleName());
        if (screen instanceof MainActivity) {
            s.append(" with tabs [")
                    .append(((TextView) screen.findViewById(R.id.main_tab_shop)).getText()).append(", ")
                    .append(((TextView) screen.findViewById(R.id.main_tab_my)).getText()).append("]");
        }
        if (screen instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    s.append(", showing ").append(f.getClass().getSimpleName());
                }
            }
        }
        return s.toString();
    }

    private static void say(String line) {
        System.out.println("[app] " + line);
    }
}
