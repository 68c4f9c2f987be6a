/*
 * Tests the return form of a shipped order. Photos are written to app storage and installed as the
 * device album. The form is opened from the order detail's after-sale button, and photos are
 * picked into image slots through the album dialog. A type and a reason are then chosen on wheel
 * pickers, and the commit is checked on the stub's copy of the order. The helpers at the end open
 * the form and make the two picker choices in the order the form needs.
 */
package com.wellara.faceshop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wellara.faceshop.R;
import com.wellara.faceshop.order.activity.OrderDetailActivity;
import com.wellara.faceshop.order.activity.OrderExchangeReasonActivity;
import com.wellara.faceshop.order.adapter.ReasonImageAdapter;
import com.wellara.faceshop.profile.DeviceImages;
import com.wellara.faceshop.profile.util.ProfileImageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stub.backend.OrderRoutes;

/** A return of a shipped order with a reason, a description and two photos from the album. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeReasonTest extends OrderTestSupport {
    /**
     * Filled by the first test with the two album photo files.
     */
    private static final File[] PHOTOS = new File[2];

    @Test
    public void returnWithDescriptionAndTwoPhotosReachesTheServerWithTheirUrls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < PHOTOS.length; i++) {
            PHOTOS[i] = new File(app.getFilesDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(PHOTOS[i])) {
                // The middle byte is the loop index, so the two photos' contents differ.
                out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) i, (byte) 0xff, (byte) 0xd9});
            }
        }
        // Makes these files the images the album dialog lists; the grid waits below expect exactly
        // that count.
        DeviceImages.install(PHOTOS);
        // Grants the permissions that ProfileImageHelper lists as required before any album pick.
        shadowOf(app).grantPermissions(ProfileImageHelper.REQUIRED_PERMISSIONS);
        String shipped = seeded(3);
        OrderExchangeReasonActivity form = openReturnForm();

        RecyclerView images = form.findViewById(R.id.recyclerview);
        for (int i = 0; i < 2; i++) {
            // Tapping slot i opens the photo-source dialog; choosing the album then shows a grid
            // dialog, and grid item i goes into slot i.
            row(images, i).findViewById(R.id.iv_image).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_albunm_tv).performClick();
            GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid);
            // The grid is awaited until both photos are listed, and only then is an item clicked.
            await(() -> grid.getAdapter().getCount() == 2);
            grid.performItemClick(null, i, i);
        }
        pickTypeAndReason(form);
        ((EditText) form.findViewById(R.id.et_desc)).setText("The lid is cracked");
        // Each pick uploads its photo; commit is pressed only once the adapter holds two urls.
        await(() -> ((ReasonImageAdapter) images.getAdapter()).getImageUrls().length == 2);
        form.findViewById(R.id.btn_commit).performClick();
        await(form::isFinishing);

        JsonObject order = OrderRoutes.order(UID, shipped);
        assertEquals(6, order.get("order_show_status").getAsInt());
        // The type label comes from the second wheel row, and the reason below from the third
        // reason row.
        assertEquals("退货退款", order.get("apply_type").getAsString());
        assertEquals("Damaged on arrival", order.get("refund_reason").getAsString());
        assertEquals("The lid is cracked", order.get("refund_desc").getAsString());
        JsonArray evidences = order.getAsJsonArray("evidences");
        assertEquals(2, evidences.size());
        assertNotEquals(evidences.get(0), evidences.get(1));
        for (int i = 0; i < 2; i++) {
            String url = evidences.get(i).getAsString();
            // Each evidence url points at the stub's image route. Posting its query back must
            // return content, which shows the stub stored the photo.
            assertTrue(url, url.startsWith("http://127.0.0.1:18080/IMAGE_FILE?name="));
            assertTrue(url, post("IMAGE_FILE", url.substring(url.indexOf('?') + 1)).length() > 0);
        }
    }

    @Test
    public void samePhotoPickedTwiceAndDeletedOnceStillReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        DeviceImages.install(photo);
        shadowOf(app).grantPermissions(ProfileImageHelper.REQUIRED_PERMISSIONS);
        String shipped = seeded(3);
        OrderExchangeReasonActivity form = openReturnForm();

        RecyclerView images = form.findViewById(R.id.recyclerview);
        ReasonImageAdapter adapter = (ReasonImageAdapter) images.getAdapter();
        // A one-element array, so the lambda can read the last url. It starts empty so that the
        // first upload counts as a change.
        String[] uploaded = {""};
        for (int i = 0; i < 2; i++) {
            row(images, i).findViewById(R.id.iv_image).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_albunm_tv).performClick();
            GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid);
            // With one installed photo the grid shows one item, which is picked both times at
            // index 0.
            await(() -> grid.getAdapter().getCount() == 1);
            grid.performItemClick(null, 0, 0);
            // Each upload answers a new url for the path; the second one has come back once it changes.
            await(() -> adapter.getImageUrls().length == 1 && !uploaded[0].equals(adapter.getImageUrls()[0]));
            uploaded[0] = adapter.getImageUrls()[0];
        }
        // Deletes the first slot while the second slot still holds the same path.
        row(images, 0).findViewById(R.id.iv_delete).performClick();
        pickTypeAndReason(form);
        form.findViewById(R.id.btn_commit).performClick();
        await(form::isFinishing);

        JsonArray evidences = OrderRoutes.order(UID, shipped).getAsJsonArray("evidences");
        assertEquals(1, evidences.size());
        // The single evidence must be the url from the second upload; it was not dropped along
        // with the deleted slot.
        assertEquals(uploaded[0], evidences.get(0).getAsString());
    }

    /** The return form, from the after-sale button of the shipped order's detail. */
    private OrderExchangeReasonActivity openReturnForm() throws Exception {
        // Row 2 of the list is the shipped order; its detail's after-sale button starts the return
        // form.
        OrderDetailActivity detail = detailOf(2);
        detail.findViewById(R.id.order_detail_express_after_sale_btn).performClick();
        return open(OrderExchangeReasonActivity.class, next(detail));
    }

    /** The second return type and the third reason. */
    private void pickTypeAndReason(OrderExchangeReasonActivity form) throws Exception {
        form.findViewById(R.id.tv_refund_type_select).performClick();
        pick(1);
        // After the type is confirmed, the reason selector is tapped on each pass until the latest
        // dialog has a wheel view.
        await(() -> {
            form.findViewById(R.id.tv_refund_reason_select).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.wheelview) != null;
        });
        pick(2);
    }
}
