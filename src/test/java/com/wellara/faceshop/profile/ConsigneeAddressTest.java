/*
 * Exercises the consignee address list and add/edit screens against a stub backend, and checks the
 * results in the address list that backend stores. Each test starts the backend, logs in a fixed
 * user and waits until the region manager has provinces, because the add screen's region picker
 * scrolls through them. The helpers work as a chain: fill builds the add/edit screen from the
 * intent the list screen started, types the fields and drags the province wheel; commit taps save
 * and waits for the screen to finish; row waits until the list holds the expected count and then
 * returns one holder.
 */
package com.wellara.faceshop.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.wellara.faceshop.R;
import com.wellara.faceshop.login.AppTests;
import com.wellara.faceshop.profile.activity.AddNewConsigneeAddressActivity;
import com.wellara.faceshop.profile.activity.ConsigneeAddressActivity;
import com.wellara.faceshop.profile.model.ConsigneeAddressListItemModel;
import com.wellara.faceshop.store.region.RegionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stub.backend.ProfileRoutes;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The consignee address list (pick, delete) and the add/edit screen with its region picker. */
@RunWith(RobolectricTestRunner.class)
public class ConsigneeAddressTest {
    /**
     * Addresses on the backend are kept per user, so serverList reads the same uid that setUp logs
     * in.
     */
    private static final int UID = 515151;
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start(StubBackend.DEFAULT_PORT);
        AppTests.loginAs(backend, UID, "buyer");
        // Without loaded provinces, fill's region dialog would have nothing to scroll through and
        // nothing to select.
        AppTests.until(new Callable<Boolean>() {
            public Boolean call() {
                return !RegionManager.getInstance().getProvinces().isEmpty();
            }
        });
    }

    @After
    public void tearDown() {
        // Each test starts the backend again on DEFAULT_PORT, so it is stopped after every test.
        backend.stop();
    }

    /**
     * Reads what the backend stores for UID, so assertions check what the app sent rather than
     * what it displays.
     */
    private static List<JsonObject> serverList() {
        return ProfileRoutes.addresses(UID);
    }

    /**
     * FROM_ORDER false opens the list for managing addresses; true makes a row tap pick that
     * address and finish with it as the result, as the pick step of the first test checks.
     */
    private static Intent listIntent(boolean fromOrder) {
        return new Intent().putExtra(ConsigneeAddressActivity.FROM_ORDER, fromOrder);
    }

    /**
     * provinceSteps is the number of rows to drag the province wheel; 0 keeps the first province.
     */
    private static AddNewConsigneeAddressActivity fill(Intent intent, String name, String mobile, String address, int provinceSteps) {
        AddNewConsigneeAddressActivity edit = Robolectric.buildActivity(AddNewConsigneeAddressActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.consignee_name_et)).setText(name);
        ((EditText) edit.findViewById(R.id.consignee_mobile_et)).setText(mobile);
        ((EditText) edit.findViewById(R.id.detialed_address_et)).setText(address);
        edit.findViewById(R.id.address_region_rl).performClick();
        Dialog regions = ShadowDialog.getLatestDialog();
        View provinces = regions.findViewById(R.id.province_wheelview);
        // One wheel row is taken as 40dp in pixels; at density 1.0 that is 40px, so provinceSteps
        // 1 drags from y=200 to y=160.
        float row = 40 * edit.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp and form a single upward drag of provinceSteps
        // rows, moving the wheel to a later province.
        provinces.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        provinces.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200 - row * provinceSteps, 0));
        provinces.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200 - row * provinceSteps, 0));
        // The complete button carries the wheel's selection back into the add screen.
        regions.findViewById(R.id.region_selector_complete_tv).performClick();
        return edit;
    }

    /**
     * The save goes through the backend, and the tests read serverList only after the screen has
     * finished.
     */
    private static void commit(final Activity edit) throws Exception {
        edit.findViewById(R.id.commit_btn).performClick();
        AppTests.until(new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });
    }

    /**
     * Waiting on both the adapter count and the child count means the requested position is laid
     * out, so findViewHolderForAdapterPosition can return its holder.
     */
    private static RecyclerView.ViewHolder row(final Activity list, final int count, int position) throws Exception {
        final RecyclerView recycler = list.findViewById(R.id.consignee_address_recycler);
        AppTests.until(new Callable<Boolean>() {
            public Boolean call() {
                // With count 0, position 0 has no holder and null comes back; callers then use row
                // only as a wait.
                return recycler.getAdapter().getItemCount() == count && recycler.getChildCount() == count;
            }
        });
        return recycler.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void addTwoEditPickAndDelete() throws Exception {
        ActivityController<ConsigneeAddressActivity> manage =
                Robolectric.buildActivity(ConsigneeAddressActivity.class, listIntent(false)).setup();
        manage.get().findViewById(R.id.add_new_consignee_address).performClick();
        // Robolectric records the started add-screen intent without launching it, so fill builds
        // that screen from the intent itself.
        commit(fill(shadowOf(manage.get()).getNextStartedActivity(), "张三", "13800138000", "中关村大街1号", 0));
        manage.get().findViewById(R.id.add_new_consignee_address).performClick();
        commit(fill(shadowOf(manage.get()).getNextStartedActivity(), "李四", "13900139000", "南京路100号", 1));
        // The first address keeps the first province and the second is one wheel row further, so
        // the two stored entries differ in province and city.
        assertEquals(2, serverList().size());
        assertEquals(110000, serverList().get(0).get("province").getAsInt());
        assertEquals(310100, serverList().get(1).get("city").getAsInt());

        // Pausing and resuming the list before reading rows lets it show both new addresses.
        manage.pause().resume();
        // The edit button on the first row starts an add/edit screen for that address; only the
        // name is changed before saving.
        row(manage.get(), 2, 0).itemView.findViewById(R.id.edit_address_btn).performClick();
        AddNewConsigneeAddressActivity edit = Robolectric.buildActivity(AddNewConsigneeAddressActivity.class,
                shadowOf(manage.get()).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.consignee_name_et)).setText("张三丰");
        commit(edit);
        // The list still has two entries and the first carries the new name, so the edit changed
        // the existing address instead of adding one.
        assertEquals("张三丰", serverList().get(0).get("consignee").getAsString());

        // A second list in pick mode returns the tapped row's address under "address_info" and
        // finishes with RESULT_OK.
        ConsigneeAddressActivity pick = Robolectric.buildActivity(ConsigneeAddressActivity.class, listIntent(true)).setup().get();
        row(pick, 2, 1).itemView.findViewById(R.id.consignee_info_layout).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("李四", ((ConsigneeAddressListItemModel) shadowOf(pick).getResultIntent()
                .getSerializableExtra("address_info")).consignee);

        manage.pause().resume();
        // Delete asks for confirmation in a dialog; the address is removed only after confirm is
        // clicked.
        row(manage.get(), 2, 1).itemView.findViewById(R.id.del_address_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The list dropping to one row is the signal that the delete finished, before the toast
        // and server checks.
        row(manage.get(), 1, 0);
        assertEquals("删除地址成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverList().size());
        // The address left is the edited first one, so the second row was the one deleted.
        assertEquals("张三丰", serverList().get(0).get("consignee").getAsString());
    }

    @Test
    public void deletingTheLastAddressShowsTheEmptyHint() throws Exception {
        ActivityController<ConsigneeAddressActivity> manage =
                Robolectric.buildActivity(ConsigneeAddressActivity.class, listIntent(false)).setup();
        manage.get().findViewById(R.id.add_new_consignee_address).performClick();
        commit(fill(shadowOf(manage.get()).getNextStartedActivity(), "张三", "13800138000", "中关村大街1号", 0));
        manage.pause().resume();
        // The hint is looked up before the delete; it must be hidden while a row exists and shown
        // once the list is empty.
        View hint = manage.get().findViewById(R.id.base_exception_tv);
        row(manage.get(), 1, 0).itemView.findViewById(R.id.del_address_btn).performClick();
        assertFalse(hint.isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Count 0 returns a null holder; the call only waits for the list to empty.
        row(manage.get(), 0, 0);
        assertTrue(hint.isShown());
        // Deleting the last address also clears the region manager's cached address.
        assertNull(RegionManager.getInstance().getCachedAddress());
    }

    @Test
    public void emptyNameOrPhoneIsRefused() {
        // A bare intent opens the add screen with no address to edit; the name is left empty.
        AddNewConsigneeAddressActivity edit = fill(new Intent(), "", "13800138000", "中关村大街1号", 0);
        View commit = edit.findViewById(R.id.commit_btn);
        // The commit button stays disabled while the name is empty.
        assertFalse(commit.isEnabled());
        ((EditText) edit.findViewById(R.id.consignee_name_et)).setText("张三");
        ((EditText) edit.findViewById(R.id.consignee_mobile_et)).setText(" ");
        // A mobile number made only of whitespace also keeps the button disabled.
        assertFalse(commit.isEnabled());
        ((EditText) edit.findViewById(R.id.consignee_mobile_et)).setText("1380013");
        // A mobile number that is too short enables the button, but the click is refused with a
        // toast and nothing reaches the backend.
        commit.performClick();
        assertEquals(edit.getString(R.string.input_correct_mobile), ShadowToast.getTextOfLatestToast());
        assertTrue(serverList().isEmpty());
    }
}
