/*
 * Checks that a successful WeChat pay answer closes WXPayEntryActivity and makes the order list,
 * already open, reload. The list shows 4 orders first. A new order is then posted to the server,
 * so only a reload can bring the count to 5. open, await and post come from OrderTestSupport.
 */
package com.wellara.faceshop.wxapi;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.wellara.faceshop.R;
import com.wellara.faceshop.order.OrderTestSupport;
import com.wellara.faceshop.order.activity.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeChat's paid answer reaches the order list, which reloads from the server. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest extends OrderTestSupport {

    @Test
    public void paidAnswerRefreshesTheOrderList() throws Exception {
        OrderActivity list = open(OrderActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.shop_recycleview);
        await(() -> rows.getAdapter().getItemCount() == 4);
        post("ECOMMERCE_ORDER_NEW", "goods_id=5029&num=1&consignee=Li+Lei&mobile=13800000001&province=310000&city=310100&address=x");

        WXPayEntryActivity entry = open(WXPayEntryActivity.class, null);
        PayResp paid = new PayResp();
        // onResp is called directly with the ERR_OK code, not through the WeChat app.
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(paid);

        assertTrue(entry.isFinishing());
        await(() -> rows.getAdapter().getItemCount() == 5);
    }
}
