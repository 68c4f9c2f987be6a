/*
 * Holds the static helpers the home tests share: starting the stub backend, saving a login and
 * server-side follows, waiting on the main looper, and reading a screen. login and follow only
 * change state, so they must run before the activity that reads it is built. waitFor polls a
 * condition while running the main looper, so answers posted to the main thread get delivered.
 * list, rows, texts and exceptionShown read a built view tree and look up nothing on the server.
 */
package com.wellara.faceshop.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.LoginResultEntity;
import com.wellara.faceshop.MainActivity;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.widget.CommonExceptionView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.backend.HomeRoutes;
import stub.backend.StubBackend;

/** What the home and shop tests share: the stub backend, a user, waiting for answers, reading screens. */
public final class ShopTests {
    private ShopTests() {
    }

    public static StubBackend start() throws Exception {
        return StubBackend.start(StubBackend.DEFAULT_PORT);
    }

    /** Logs uid in; with known false the server has never handed out its session. */
    public static void login(StubBackend backend, int uid, boolean known) {
        LoginResultEntity login = new LoginResultEntity();
        login.uid = uid;
        // The session is derived from uid, e.g. uid 2001 gives "shop-session-2001"; only a known
        // session is registered with the backend, so an unknown one is refused there.
        login.session = "shop-session-" + uid;
        if (known) {
            backend.sessions.put(login.session, uid);
        }
        UserManager.getInstance().saveLoginResult(login);
    }

    /** Server-side setup: uid follows these shops, in this order. */
    public static void follow(int uid, int... shopIds) {
        for (int id : shopIds) {
            // Appended in argument order, so the server lists the shops in that order.
            HomeRoutes.follows(uid).add(id);
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 seconds; the condition is checked before any sleep, so one that
        // already holds returns after a single idle.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Idling runs the callbacks the HTTP answers posted to the main thread, which is what
            // can make the condition true.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle flushes what was posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A page of the home tab (0 follow, 1 hot). */
    public static Fragment homePage(MainActivity main, Class<? extends Fragment> type) {
        // The shop tab is found by its fragment tag, then its child fragments are searched for the
        // first instance of type.
        Fragment shop = main.getSupportFragmentManager().findFragmentByTag("tab_shop");
        for (Fragment f : shop.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static RecyclerView list(View root) {
        return (RecyclerView) root.findViewById(R.id.shop_recycleview);
    }

    public static int rows(View root) {
        return list(root).getAdapter().getItemCount();
    }

    /** The texts of the shown TextViews under root. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Depth first, in child order; a view that is not VISIBLE is skipped together with its
        // whole subtree.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        } else if (root.getVisibility() == View.VISIBLE && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    public static boolean exceptionShown(View root) {
        // The first CommonExceptionView found decides; its own children are not searched and its
        // parents' visibility is not checked.
        if (root instanceof CommonExceptionView) {
            return root.getVisibility() == View.VISIBLE;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (exceptionShown(((ViewGroup) root).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
