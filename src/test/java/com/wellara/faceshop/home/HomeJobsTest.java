/*
 * Drives the home tab's shop pages against the stub backend with a logged-in user, then reads the
 * screens through the ShopTests helpers. Each test first sets up server-side state such as follows
 * and known sessions, then builds MainActivity, HotActivity or FollowActivity. It then waits with
 * waitFor until the row count or the exception view shows the answer arrived. Started screens are
 * read from the application's started-activity queue, which each nextScreen call consumes one
 * intent at a time.
 */
package com.wellara.faceshop.home;

import static com.wellara.faceshop.home.ShopTests.exceptionShown;
import static com.wellara.faceshop.home.ShopTests.follow;
import static com.wellara.faceshop.home.ShopTests.homePage;
import static com.wellara.faceshop.home.ShopTests.list;
import static com.wellara.faceshop.home.ShopTests.login;
import static com.wellara.faceshop.home.ShopTests.rows;
import static com.wellara.faceshop.home.ShopTests.texts;
import static com.wellara.faceshop.home.ShopTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meelive.ingkee.network.http.HttpClientManager;
import com.wellara.faceshop.MainActivity;
import com.wellara.faceshop.R;
import com.wellara.faceshop.home.activity.FollowActivity;
import com.wellara.faceshop.home.activity.HotActivity;
import com.wellara.faceshop.home.fragment.shop.ShopFollowFragment;
import com.wellara.faceshop.home.fragment.shop.ShopHotFragment;
import com.wellara.faceshop.webview.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import stub.backend.StubBackend;

/** The home tab's hot and follow pages, a hot category, the followed shops, the home pop-up. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        // A fresh backend per test, stopped in tearDown, so follows and sessions from one test do
        // not leak into the next.
        backend = ShopTests.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private MainActivity main(int uid, boolean knownSession) {
        // The login is saved before the activity is built, so MainActivity starts already logged
        // in as uid.
        login(backend, uid, knownSession);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent nextScreen() {
        // Each call removes and returns the next started activity's intent, or null once the queue
        // is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void hotTabShowsTheServersRows() throws Exception {
        View hot = homePage(main(2001, true), ShopHotFragment.class).getView();
        // a banner strip, then per category its title and one card a shop: 3 titles, 6 shops
        waitFor(() -> rows(hot) == 10);
        assertTrue(texts(hot).containsAll(Arrays.asList("Tea & Honey", "Tea Garden", "Mountain Honey")));
        assertFalse(exceptionShown(hot));
    }

    @Test
    public void titleRowOpensItsCategory() throws Exception {
        MainActivity main = main(2001, true);
        View hot = homePage(main, ShopHotFragment.class).getView();
        waitFor(() -> rows(hot) == 10);
        // Scrolling and idling lays out position 4, otherwise findViewHolderForAdapterPosition
        // would return null.
        list(hot).scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        list(hot).findViewHolderForAdapterPosition(4).itemView.performClick();

        Intent category = nextScreen();
        assertEquals(HotActivity.class.getName(), category.getComponent().getClassName());
        View page = Robolectric.buildActivity(HotActivity.class, category).setup().get().findViewById(android.R.id.content);
        waitFor(() -> rows(page) == 3);
        assertTrue(texts(page).containsAll(Arrays.asList("Home & Living", "Clay & Kiln", "Bamboo Crafts")));
    }

    @Test
    public void followTabListsExactlyTheFollowedShops() throws Exception {
        // uid 2002 follows shops 102 and 105 only.
        follow(2002, 102, 105);
        MainActivity main = main(2002, true);
        View page = homePage(main, ShopFollowFragment.class).getView();
        waitFor(() -> rows(page) == 2);
        // The header text is on the page even though the list holds just two rows, and "Tea
        // Garden", a shop not followed, must be absent.
        assertTrue(texts(page).containsAll(Arrays.asList("Shops you follow", "Night Market Snacks", "Silk Road Scarves")));
        assertFalse(texts(page).contains("Tea Garden"));

        page.findViewById(R.id.shop_follow_title_item_llyt).performClick();
        assertEquals(FollowActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void followTabWithoutFollowsShowsTheEmptyView() throws Exception {
        // uid 2003 follows nothing, so the page must show the exception view with no rows.
        View page = homePage(main(2003, true), ShopFollowFragment.class).getView();
        waitFor(() -> exceptionShown(page));
        assertEquals(0, rows(page));
    }

    @Test
    public void followTabShowsTheExceptionViewOnAServerError() throws Exception {
        follow(2004, 101);
        // the server does not know this session and refuses the request
        View page = homePage(main(2004, false), ShopFollowFragment.class).getView();
        waitFor(() -> exceptionShown(page));
        assertEquals(0, rows(page));
    }

    @Test
    public void followedShopsPageLoadsTheNextPageAtTheEnd() throws Exception {
        // Twelve follows make a first page of 10 and a second page of 2.
        follow(2005, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112);
        login(backend, 2005, true);
        ActivityController<FollowActivity> controller = Robolectric.buildActivity(FollowActivity.class).setup();
        View page = controller.get().findViewById(android.R.id.content);
        waitFor(() -> rows(page) == 10);
        assertEquals("Little Kite Toys Owner", texts(list(page).getChildAt(0)).get(0));

        RecyclerView list = list(page);
        list.smoothScrollToPosition(9);
        // Idling for two seconds lets the smooth scroll finish, so reaching the list end can ask
        // for the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> rows(page) == 12);
        assertEquals(12, list.getAdapter().getItemCount());

        // back from a shop page: the list reloads its first page, with no row twice
        controller.pause().resume();
        // The pause lets the reload request start before the running-call count is checked;
        // otherwise the count could read 0 before the call began.
        Thread.sleep(300);
        waitFor(() -> HttpClientManager.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // 10, not 12 or 22: resuming replaces the list with the first page instead of appending to
        // it.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void followedShopsPageAsksOnceForAPageStillLoading() throws Exception {
        follow(2007, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112);
        login(backend, 2007, true);
        View page = Robolectric.buildActivity(FollowActivity.class).setup().get().findViewById(android.R.id.content);
        waitFor(() -> rows(page) == 10);
        RecyclerView list = list(page);
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();

        // the list end is reached twice before the next page's answer is on screen
        for (int i = 0; i < 2; i++) {
            list.smoothScrollBy(0, 1);
            list.stopScroll();
        }
        Thread.sleep(300);
        waitFor(() -> HttpClientManager.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void homePopUpShowsOnlyWhenTheServerHasOneForTheUser() throws Exception {
        View hot = homePage(main(2006, true), ShopHotFragment.class).getView();
        // the pop-up is asked for first; wait until every request has its answer on screen
        waitFor(() -> rows(hot) == 10 && HttpClientManager.getClient().dispatcher().runningCallsCount() == 0);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Drains every started intent; none may be the web page for uid 2006.
        while ((next = nextScreen()) != null) {
            assertFalse(WebActivity.class.getName().equals(next.getComponent().getClassName()));
        }

        // A second MainActivity, now logged in as uid 1001, for whom the stub has a pop-up.
        main(1001, true);
        // Intents that are not the web page are popped and dropped until the pop-up's WebActivity
        // with its URL appears.
        waitFor(() -> {
            Intent started = nextScreen();
            return started != null && WebActivity.class.getName().equals(started.getComponent().getClassName())
                    && started.getStringExtra("web_url").equals("http://127.0.0.1:18080/h5/welcome_gift");
        });
    }
}
