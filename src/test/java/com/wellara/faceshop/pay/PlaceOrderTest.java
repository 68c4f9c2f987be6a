/*
 * Tests buying from a goods page against OrderTestSupport's stub. The first test installs a
 * package that passes the WeChat SDK's checks and saves an address, then buys two of goods 5003.
 * It catches the pay intent aimed at WeChat's pay screen and checks it against the stub's new
 * order and the order list. The second test clears the address and expects a toast on pay and the
 * address picker started for a result, with no order created.
 */
package com.wellara.faceshop.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.wellara.faceshop.R;
import com.wellara.faceshop.order.OrderTestSupport;
import com.wellara.faceshop.order.activity.OrderActivity;
import com.wellara.faceshop.profile.activity.ConsigneeAddressActivity;
import com.wellara.faceshop.profile.model.ConsigneeAddressListItemModel;
import com.wellara.faceshop.store.activity.GoodsDetailedActivity;
import com.wellara.faceshop.store.bean.ListBean;
import com.wellara.faceshop.store.region.RegionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import stub.backend.HomeRoutes;
import stub.backend.OrderRoutes;

/** Buying from a goods page creates an unpaid order and hands its pay request to the WeChat SDK. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest extends OrderTestSupport {
    /**
     * The pay screen named in the installed package's metadata; the pay intent is recognised by
     * this class name.
     */
    private static final String PAY_SCREEN = "com.tencent.mm.plugin.base.stub.WXPayEntryActivity";

    /** A WeChat app as the SDK checks for one: WeChat's package, certificate and pay entry screen. */
    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The certificate is read by reflection from the SDK's WX_APP_SIGNATURE field, so it
        // equals the one the SDK compares against.
        weChat.signatures = new Signature[]{new Signature(
                (String) ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(PlaceOrderTest.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"),
                "WX_APP_SIGNATURE"))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PAY_SCREEN);
        // Registers the package with Robolectric's package manager, so that the SDK finds it
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    private GoodsDetailedActivity goodsPage;

    private Dialog buy() throws Exception {
        // Goods 5003 from the stub's home routes, turned into the ListBean that the goods page
        // takes as an extra.
        ListBean goods = new Gson().fromJson(HomeRoutes.goods(5003).toString(), ListBean.class);
        goodsPage = open(GoodsDetailedActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsDetailedActivity.class)
                .putExtra(GoodsDetailedActivity.GOODS_SHOP_INFO, goods));
        // Waits for the goods layout to become visible before tapping buy.
        await(() -> goodsPage.findViewById(R.id.goods_detailed_layout).getVisibility() == View.VISIBLE);
        goodsPage.findViewById(R.id.immediately_buy_btn).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void orderWithAnAddressIsCreatedUnpaidAndItsPayRequestReachesWeChat() throws Exception {
        installWeChat();
        ConsigneeAddressListItemModel address = new ConsigneeAddressListItemModel();
        address.consignee = "Han Meimei";
        address.mobile = "13900000002";
        address.provinceId = 310000;
        address.cityId = 310100;
        address.address = "1 Bund Road";
        // Saves an address with a consignee, mobile number, province, city and street, which the
        // pay step reads.
        RegionManager.getInstance().saveAddress(address);
        Dialog dialog = buy();
        // One plus tap takes the quantity to 2, as the order's num then shows.
        dialog.findViewById(R.id.btn_plus).performClick();
        dialog.findViewById(R.id.btn_pay).performClick();

        Intent[] toWeChat = new Intent[1];
        // Each pass takes the next activity started on the application and keeps it only if it
        // targets the pay screen; any other started activity is passed over.
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && PAY_SCREEN.equals(next.getComponent().getClassName())) {
                toWeChat[0] = next;
            }
            return toWeChat[0] != null;
        });
        // The new order is at index 0 because the stub lists orders newest first.
        JsonObject order = OrderRoutes.orders(UID).get(0);
        assertEquals(5003, order.get("goods_id").getAsInt());
        assertEquals(2, order.get("num").getAsInt());
        assertEquals("Han Meimei", order.get("consignee").getAsString());
        PayReq pay = new PayReq();
        // Rebuilds the pay request from the intent's extras so it can be compared with the stub's
        // order.
        pay.fromBundle(toWeChat[0].getExtras());
        assertEquals(order.get("prepay_id").getAsString(), pay.prepayId);
        assertEquals("1000000001", pay.partnerId);
        assertTrue(pay.checkArgs());

        OrderActivity list = open(OrderActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.shop_recycleview);
        // The list now has five rows, with the new unpaid order at the top.
        await(() -> rows.getAdapter().getItemCount() == 5);
        assertEquals("Oolong", text(row(rows, 0), R.id.order_item_shop_title_tv));
        assertEquals("Unpaid", text(row(rows, 0), R.id.order_item_status_tv));
    }

    @Test
    public void withoutAnAddressTheDialogSendsTheUserToPickOne() throws Exception {
        // With no saved address, pressing pay must be refused.
        RegionManager.getInstance().clearAddress();
        Dialog dialog = buy();
        dialog.findViewById(R.id.btn_pay).performClick();
        assertEquals(goodsPage.getString(R.string.buy_address_toast), ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.rl_edit_address).performClick();
        // The address row must start ConsigneeAddressActivity for a result, with request code 101.
        ShadowActivity.IntentForResult pick = shadowOf(goodsPage).getNextStartedActivityForResult();
        assertEquals(ConsigneeAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(101, pick.requestCode);
        // The stub still holds only the four seeded orders, so no order was made.
        assertEquals(4, OrderRoutes.orders(UID).size());
    }
}
