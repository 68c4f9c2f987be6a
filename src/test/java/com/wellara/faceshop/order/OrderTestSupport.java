package com.wellara.faceshop.order;

import android.os.Looper;

import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.LoginResultEntity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.backend.OrderRoutes;
import stub.backend.StubBackend;

/**
 * The order tests' user: the account the stub seeds orders for (an unpaid, a paid, a shipped and
 * a received one, newest first), logged in against a fresh stub backend.
 */
public abstract class OrderTestSupport {
    protected static final int UID = 100001;
    protected StubBackend backend;

    @Before
    public void startBackendAndLogIn() throws Exception {
        // TEMP until CrashComponent runs in the app
        if (!com.facebook.drawee.backends.pipeline.Fresco.hasBeenInitialized()) {
            com.facebook.soloader.SoLoader.setInTestMode();
            com.facebook.drawee.backends.pipeline.Fresco.initialize(org.robolectric.RuntimeEnvironment.getApplication());
        }
        backend = StubBackend.start(StubBackend.DEFAULT_PORT);
        backend.sessions.put("order-session", UID);
        LoginResultEntity login = new LoginResultEntity();
        login.uid = UID;
        login.session = "order-session";
        UserManager.getInstance().saveLoginResult(login);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The seeded order in that status (1 unpaid, 2 paid, 3 shipped, 4 received). */
    protected static String seeded(int status) {
        return OrderRoutes.orders(UID).get(4 - status).get("order_id").getAsString();
    }

    protected static int statusOnServer(String orderId) {
        return OrderRoutes.order(UID, orderId).get("order_show_status").getAsInt();
    }

    /** The list row at that position, laid out afresh. */
    protected static android.view.View row(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(android.view.View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    /** Sends a request to the stub as the test user, as a setup step. */
    protected String post(String urlKey, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/" + urlKey).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("uid=" + UID + "&session=order-session&" + form).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /**
     * Runs the main looper, with its clock moving on, until the condition holds: the list's
     * pull-to-refresh header animates by re-posting itself, which a plain idle() never finishes.
     */
    protected static void await(BooleanSupplier condition) throws Exception {
        ShadowLooper main = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            for (int n = 0; n < 100 && !main.isIdle(); n++) {
                main.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
    }
}
