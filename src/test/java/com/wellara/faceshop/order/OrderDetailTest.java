/*
 * Opens the shipped order's detail through the list and checks its fields against the stub's seed.
 * It then taps logistics and reads the url that the web screen's WebView loaded last.
 */
package com.wellara.faceshop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.wellara.faceshop.R;
import com.wellara.faceshop.order.activity.OrderDetailActivity;
import com.wellara.faceshop.webview.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tapped order opens its detail from the server; its logistics button opens the H5 tracking page. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends OrderTestSupport {

    @Test
    public void shippedOrderDetailAndItsTracking() throws Exception {
        String shipped = seeded(3);
        OrderDetailActivity detail = detailOf(2);
        assertEquals("Shipped", text(detail, R.id.order_detail_stats_tv));
        // The expected tracking number is SF followed by the order id.
        assertEquals("SF" + shipped, text(detail, R.id.order_detail_express_number_tv));
        assertEquals("Li Lei", text(detail, R.id.order_detail_express_recive_name_tv));
        assertEquals(shipped, text(detail, R.id.order_detail_order_number_tv));

        detail.findViewById(R.id.order_item_logistics_btn).performClick();
        WebActivity page = open(WebActivity.class, next(detail));
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Only the start and the end of the url are checked, so any parameters between the session
        // and the order id may vary.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/H5_LOGISTICS?uid=" + UID + "&session=order-session&"));
        assertTrue(url, url.endsWith("&order_id=" + shipped + "&com=sf&no=SF" + shipped));
    }
}
