package com.wellara.faceshop.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.LoginResultEntity;
import com.wellara.faceshop.R;
import com.wellara.faceshop.order.activity.OrderActivity;
import com.wellara.faceshop.order.activity.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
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
        return OrderRoutes.orders(UID).get(status - 1).get("order_id").getAsString();
    }

    protected static int statusOnServer(String orderId) {
        return OrderRoutes.order(UID, orderId).get("order_show_status").getAsInt();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent next(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** The order list's row at that position, tapped: its detail screen, loaded from the server. */
    protected static OrderDetailActivity detailOf(int position) throws Exception {
        OrderActivity list = open(OrderActivity.class, null);
        final RecyclerView rows = list.findViewById(R.id.shop_recycleview);
        await(() -> rows.getAdapter().getItemCount() > position);
        row(rows, position).performClick();
        final OrderDetailActivity detail = open(OrderDetailActivity.class, next(list));
        await(() -> text(detail, R.id.order_detail_stats_tv).length() > 0);
        return detail;
    }

    /** Drags the wheel of the showing picker by that many rows, then confirms the choice. */
    protected static void pick(int rows) {
        Dialog picker = ShadowDialog.getLatestDialog();
        View wheel = picker.findViewById(R.id.wheelview);
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 400 - rows * row, 0));
        }
        picker.findViewById(R.id.region_selector_complete_tv).performClick();
    }

    /** The list row at that position, laid out afresh. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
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
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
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
