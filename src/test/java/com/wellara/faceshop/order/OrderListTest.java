/*
 * Opens the order list against the stub's four seeded orders and compares each row's goods title
 * and status text with the expected values, newest first.
 */
package com.wellara.faceshop.order;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.wellara.faceshop.R;
import com.wellara.faceshop.order.activity.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The order list shows the orders the server keeps for this user, newest first. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends OrderTestSupport {

    @Test
    public void listShowsTheUsersOrders() throws Exception {
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.shop_recycleview);
        // Rows are read only after the adapter reports all four seeded orders.
        await(() -> list.getAdapter().getItemCount() == 4);
        String[] names = {"Green Tea", "Black Tea", "Red Scarf", "Acacia Honey"};
        String[] states = {"Unpaid", "To be shipped", "Shipped", "Received"};
        // Row i must match names[i] and states[i]; row() lays the list out again before each
        // lookup.
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(row(list, i), R.id.order_item_shop_title_tv));
            assertEquals(states[i], text(row(list, i), R.id.order_item_status_tv));
        }
    }
}
