package com.wellara.faceshop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.wellara.faceshop.R;
import com.wellara.faceshop.order.activity.OrderActivity;
import com.wellara.faceshop.order.activity.OrderDetailActivity;
import com.wellara.faceshop.webview.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J18 + J20: a tapped order opens its detail from the server; its logistics button opens the H5 tracking page. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends OrderTestSupport {

    @Test
    public void shippedOrderDetailAndItsTracking() throws Exception {
        final OrderActivity list = Robolectric.buildActivity(OrderActivity.class).setup().get();
        final android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.shop_recycleview);
        await(() -> rows.getAdapter().getItemCount() == 4);
        row(rows, 2).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();

        await(() -> ("SF" + seeded(3)).equals(text(detail, R.id.order_detail_express_number_tv)));
        assertEquals("Shipped", text(detail, R.id.order_detail_stats_tv));
        assertEquals("Li Lei", text(detail, R.id.order_detail_express_recive_name_tv));
        assertEquals(seeded(3), text(detail, R.id.order_detail_order_number_tv));

        detail.findViewById(R.id.order_item_logistics_btn).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String url = Robolectric.buildActivity(WebActivity.class, web).setup().get().getIntent().getExtras().toString();
        assertTrue(url, url.contains("/H5_LOGISTICS?uid=" + UID) && url.contains("&order_id=" + seeded(3) + "&com=sf&no=SF"));
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }
}
