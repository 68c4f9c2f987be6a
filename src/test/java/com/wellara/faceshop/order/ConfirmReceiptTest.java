/*
 * Tests confirming receipt from the order list, on top of OrderTestSupport's stub and seeded
 * orders. Both tests open the list, wait for the four seeded rows, tap the shipped order's action
 * button in row 2 and confirm the dialog. The first expects the server and the row to show the
 * order as received. The second makes the server refuse and expects the server's message as a
 * toast.
 */
package com.wellara.faceshop.order;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.wellara.faceshop.R;
import com.wellara.faceshop.order.activity.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Confirming receipt of a shipped order in the list changes it on the server and in the list. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmReceiptTest extends OrderTestSupport {

    @Test
    public void confirmedReceiptIsReceivedOnServerAndInList() throws Exception {
        // The shipped order sits third, in row 2, because the seeded list runs unpaid, paid,
        // shipped, received.
        final String shipped = seeded(3);
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.shop_recycleview);
        await(() -> list.getAdapter().getItemCount() == 4);
        Button confirm = row(list, 2).findViewById(R.id.order_item_pay_btn);
        // For a shipped order, the row's pay button serves as the action button and shows the
        // confirm-receipt label.
        assertEquals(activity.getString(R.string.order_status_tobe_sure_delivery), confirm.getText().toString());

        confirm.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        // Waits for the stub to record status 4 for this order, then for the row's status text to
        // refresh.
        await(() -> statusOnServer(shipped) == 4);
        await(() -> "Received".equals(text(row(list, 2), R.id.order_item_status_tv)));
    }

    @Test
    public void refusedReceiptShowsTheServersMessage() throws Exception {
        final String shipped = seeded(3);
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.shop_recycleview);
        await(() -> list.getAdapter().getItemCount() == 4);
        // Meanwhile receipt is confirmed elsewhere, so the server refuses this second one.
        post("ECOMMERCE_ORDER_UPDATE", "order_id=" + shipped + "&shipping_status=2&order_status=5");

        row(list, 2).findViewById(R.id.order_item_pay_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        // The toast carries the stub's refusal text, which is built from the order id.
        await(() -> ("order " + shipped + " is not shipped").equals(ShadowToast.getTextOfLatestToast()));
    }
}
