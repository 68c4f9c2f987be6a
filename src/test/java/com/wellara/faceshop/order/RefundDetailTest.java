/*
 * Puts the paid order into after-sale through the stub, then opens its refund detail from the
 * order detail. It checks the reason and the description shown, then cancels the request and
 * checks the status the stub holds.
 */
package com.wellara.faceshop.order;

import static org.junit.Assert.assertEquals;

import com.wellara.faceshop.R;
import com.wellara.faceshop.order.activity.OrderDetailActivity;
import com.wellara.faceshop.order.activity.OrderRefundDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The after-sale detail shows the request's state; cancelling it gives the order back its state. */
@RunWith(RobolectricTestRunner.class)
public class RefundDetailTest extends OrderTestSupport {

    @Test
    public void refundDetailShowsItsStateAndCancellingRestoresTheOrder() throws Exception {
        String paid = seeded(2);
        // Files the refund directly on the stub as a setup step; the reason is form-encoded, with
        // + for spaces.
        post("ECOMMERCE_ORDER_REFUND", "order_id=" + paid + "&refund_reason=Not+shipped+in+time");
        OrderDetailActivity detail = detailOf(1);
        detail.findViewById(R.id.order_detail_express_after_sale_btn).performClick();
        OrderRefundDetailActivity refund = open(OrderRefundDetailActivity.class, next(detail));
        await(() -> "Not shipped in time".equals(text(refund, R.id.order_status_tobe_refund_reason_tv)));
        assertEquals("Waiting for the seller", text(refund, R.id.order_refund_descrition_tv));

        // The cancel button opens a confirm dialog; confirming it should make the screen finish.
        refund.findViewById(R.id.order_refund_discharge_petition_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(refund::isFinishing);
        // Cancelling gives the paid order back status 2.
        assertEquals(2, statusOnServer(paid));
    }
}
