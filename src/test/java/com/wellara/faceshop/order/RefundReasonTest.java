/*
 * Tests the refund form of the paid order, opened from its detail's after-sale button through the
 * helper. The first test picks a reason on the wheel, types a description and commits, then checks
 * the stub's order and the next screen. The second commits with no reason and checks that nothing
 * changes.
 */
package com.wellara.faceshop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.wellara.faceshop.R;
import com.wellara.faceshop.order.activity.OrderDetailActivity;
import com.wellara.faceshop.order.activity.OrderRefundDetailActivity;
import com.wellara.faceshop.order.activity.OrderRefundReasonActivity;
import com.wellara.faceshop.order.dialog.SingleSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.OrderRoutes;

/** A paid order not yet shipped is refunded with a reason; without one the screen refuses. */
@RunWith(RobolectricTestRunner.class)
public class RefundReasonTest extends OrderTestSupport {

    /**
     * Row 1 of the list is the paid order that has not been shipped.
     */
    private static OrderRefundReasonActivity refundForm() throws Exception {
        OrderDetailActivity detail = detailOf(1);
        detail.findViewById(R.id.order_detail_express_after_sale_btn).performClick();
        return open(OrderRefundReasonActivity.class, next(detail));
    }

    @Test
    public void refundWithAReasonReachesTheServer() throws Exception {
        String paid = seeded(2);
        OrderRefundReasonActivity form = refundForm();
        // Taps the reason selector on each pass until the latest dialog is a SingleSelectDialog;
        // pick(1) then moves its wheel down one row.
        await(() -> {
            form.findViewById(R.id.tv_refund_reason_select).performClick();
            return ShadowDialog.getLatestDialog() instanceof SingleSelectDialog;
        });
        pick(1);
        ((EditText) form.findViewById(R.id.et_desc)).setText("Bought it twice");
        form.findViewById(R.id.btn_commit).performClick();

        await(form::isFinishing);
        JsonObject order = OrderRoutes.order(UID, paid);
        assertEquals(6, order.get("order_show_status").getAsInt());
        // Moving the wheel down one row from the first reason gives this reason.
        assertEquals("No longer needed", order.get("refund_reason").getAsString());
        assertEquals("Bought it twice", order.get("refund_desc").getAsString());
        // After committing, the form starts the refund detail screen.
        assertEquals(OrderRefundDetailActivity.class.getName(), next(form).getComponent().getClassName());
    }

    @Test
    public void emptyReasonIsRefused() throws Exception {
        OrderRefundReasonActivity form = refundForm();
        Button commit = form.findViewById(R.id.btn_commit);
        assertFalse(commit.isEnabled());
        // performClick runs the listener even on a disabled button, so the toast shows the form's
        // own check.
        commit.performClick();
        assertEquals(form.getString(R.string.order_refund_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // On the stub, the paid order's status stays 2.
        assertEquals(2, statusOnServer(seeded(2)));
    }
}
