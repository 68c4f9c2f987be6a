/*
 * Drives the store screens under Robolectric against a stub backend that is started and logged in
 * as user 2101 before each test and stopped after it. The shop helper builds StoreActivity for a
 * seller id with source 0 and returns once the shop name text is non-empty. The tab helper then
 * finds the fragment of a given class and hands back its view. The tests check the shop's name,
 * goods, summary and paging, and that a recreated page still loads its goods. They also follow a
 * goods row to its detail page and an image to the browser, check that source 1's living button
 * only finishes the page, and check that follow and unfollow reach the server's follow set for
 * user 2101. nextScreen reads Robolectric's queue of started activities, so each call takes one
 * intent off it.
 */
package com.wellara.faceshop.store;

import static com.wellara.faceshop.home.ShopTests.login;
import static com.wellara.faceshop.home.ShopTests.rows;
import static com.wellara.faceshop.home.ShopTests.texts;
import static com.wellara.faceshop.home.ShopTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellara.faceshop.R;
import com.wellara.faceshop.home.ShopTests;
import com.wellara.faceshop.store.activity.GoodsDetailedActivity;
import com.wellara.faceshop.store.activity.StoreActivity;
import com.wellara.faceshop.store.activity.StoreBrowserImageActivity;
import com.wellara.faceshop.store.fragment.StoreShopFragment;
import com.wellara.faceshop.store.fragment.StoreSummaryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

import stub.backend.HomeRoutes;
import stub.backend.StubBackend;

/** A shop's page, a goods page and its image browser, following a shop. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    /**
     * Set fresh in setUp and stopped in tearDown, so each test talks to its own stub server.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = ShopTests.start();
        // Logs in as user 2101 before any screen is built; the follow test reads
        // HomeRoutes.follows(2101), so both ids must match.
        login(backend, 2101, true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A shop's page as the home feed and the followed shops open it. */
    private StoreActivity shop(int shopId) throws Exception {
        // Source 0 differs from the living-button test, which passes 1 and expects that button to
        // finish the page instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class)
                .putExtra("store_from_source", 0).putExtra("store_seller_id", shopId);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        // Returning only once the name is non-empty means the shop request has answered, so
        // callers can read shop fields without waiting again.
        waitFor(() -> ((TextView) store.findViewById(R.id.store_shop_name_tv)).getText().length() > 0);
        return store;
    }

    /**
     * Takes the first fragment in the support fragment manager that is an instance of type and
     * returns its view; throwing AssertionError instead of returning null makes a missing tab fail
     * here, not at a later cast or call.
     */
    private static View tab(StoreActivity store, Class<? extends Fragment> type) {
        for (Fragment f : store.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Intent nextScreen() {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // started activity, or null when none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shopPageShowsTheShopItsGoodsAndSummaryAndPages() throws Exception {
        StoreActivity store = shop(101);
        assertEquals("Tea Garden", ((TextView) store.findViewById(R.id.store_shop_name_tv)).getText().toString());
        View goods = tab(store, StoreShopFragment.class);
        waitFor(() -> rows(goods) == 20);
        assertTrue(texts(goods).contains("Green Tea"));
        assertTrue(texts(tab(store, StoreSummaryFragment.class)).contains("Loose-leaf teas picked and dried on our own hills."));

        RecyclerView list = ShopTests.list(goods);
        // The first page holds 20 rows; scrolling to the last of them, index 19, must load the
        // next page, which brings the list to 25, so that page adds 5 rows.
        list.scrollToPosition(19);
        waitFor(() -> rows(goods) == 25);
    }

    @Test
    public void recreatedShopPageShowsTheSameShopsGoods() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class)
                .putExtra("store_from_source", 0).putExtra("store_seller_id", 101);
        ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class, intent).setup();
        // recreate destroys and rebuilds the activity, so tab is called on controller.get()
        // afterwards; a view taken before would belong to the old instance.
        controller.recreate();
        View goods = tab(controller.get(), StoreShopFragment.class);
        waitFor(() -> rows(goods) == 20);
        assertTrue(texts(goods).contains("Green Tea"));
    }

    @Test
    public void goodsPageShowsTheGoodsAndItsImagesOpenInTheBrowser() throws Exception {
        View goods = tab(shop(101), StoreShopFragment.class);
        waitFor(() -> rows(goods) == 20);
        // Clicks the third row, index 2; the detail page below expects that row to be Oolong at ¥
        // 25.74.
        ShopTests.list(goods).getChildAt(2).performClick();

        // The click only records the intent, which Robolectric does not launch, so the detail
        // activity is built from that intent here.
        GoodsDetailedActivity page = Robolectric.buildActivity(GoodsDetailedActivity.class, nextScreen()).setup().get();
        // Name and price are read only after the detail layout becomes visible.
        waitFor(() -> page.findViewById(R.id.goods_detailed_layout).getVisibility() == View.VISIBLE);
        assertEquals("Oolong", ((TextView) page.findViewById(R.id.goods_name_tv)).getText().toString());
        assertEquals("¥ 25.74", ((TextView) page.findViewById(R.id.goods_price_tv)).getText().toString());
        android.support.v4.view.ViewPager images = (android.support.v4.view.ViewPager) page.findViewById(R.id.goods_image_vp);
        // Three images give the browser's counter 1/3 on the first image and 3/3 after moving to
        // index 2.
        assertEquals(3, images.getAdapter().getCount());
        images.getChildAt(0).performClick();

        Intent browse = nextScreen();
        assertEquals(StoreBrowserImageActivity.class.getName(), browse.getComponent().getClassName());
        StoreBrowserImageActivity browser = Robolectric.buildActivity(StoreBrowserImageActivity.class, browse).setup().get();
        assertEquals("1/3", ((TextView) browser.findViewById(R.id.store_header_main_tv)).getText().toString());
        ((android.support.v4.view.ViewPager) browser.findViewById(R.id.store_browser_image_pager)).setCurrentItem(2);
        assertEquals("3/3", ((TextView) browser.findViewById(R.id.store_header_main_tv)).getText().toString());
    }

    @Test
    public void livingButtonOfAShopOpenedFromItsRoomReturnsToThatRoom() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class)
                .putExtra("store_from_source", 1).putExtra("store_seller_id", 101);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) store.findViewById(R.id.store_shop_name_tv)).getText().length() > 0);
        store.findViewById(R.id.store_living_iv).performClick();
        // Checking isFinishing right after the click shows that the button finishes the page at
        // once.
        assertTrue(store.isFinishing());

        // Runs the main looper for two seconds of wall time in 20 ms steps, so any start the click
        // posted with a delay would have run before the null check.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No activity may start: the page opened from a room only finishes, which returns to that
        // room.
        assertNull(nextScreen());
    }

    @Test
    public void followThenUnfollowChangesTheServersFollowsAndTheButton() throws Exception {
        // Unfollow later expects an empty set, so after the follow user 2101's follows must hold
        // only 102.
        StoreActivity store = shop(102);
        ImageView button = (ImageView) store.findViewById(R.id.store_follow_iv);
        // getCreatedFromResId tells which mipmap the button shows; the to-be-followed icon marks
        // the state before following.
        assertEquals(R.mipmap.store_tobe_follow_icon, shadowOf(button.getDrawable()).getCreatedFromResId());
        TextView word = (TextView) store.findViewById(R.id.store_follow_tv);
        assertEquals(store.getString(R.string.store_follow), word.getText().toString());

        button.performClick();
        // Waits for both the server's set and the icon, so neither a change kept only on the
        // device nor a server change without the icon update passes.
        waitFor(() -> HomeRoutes.follows(2101).contains(102)
                && shadowOf(button.getDrawable()).getCreatedFromResId() == R.mipmap.store_already_follow_icon);
        assertEquals(store.getString(R.string.store_followed), word.getText().toString());

        // Lets 1.1 s of main-looper time pass between the two clicks, so the unfollow click does
        // not come at the same instant as the follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        button.performClick();
        waitFor(() -> HomeRoutes.follows(2101).isEmpty()
                && shadowOf(button.getDrawable()).getCreatedFromResId() == R.mipmap.store_tobe_follow_icon);
        // Besides the icon, the server's set itself must be empty again after the unfollow.
        assertEquals(Collections.emptySet(), HomeRoutes.follows(2101));
    }
}
