/*
 * Drives the profile screens against a stub backend logged in as a fixed uid and reads back the
 * user record the backend holds. The portrait test writes a small red JPEG into the app's files
 * dir, installs it as the only album photo through DeviceImages and grants ProfileImageHelper's
 * permissions. It then walks from the profile screen through the photo-source dialog, album grid
 * and crop dialog, and waits until the backend's portrait equals the current user's portrait. The
 * nickname test checks that a blank name is refused with a toast and that a real name is saved on
 * the backend and in the user manager.
 */
package com.wellara.faceshop.profile;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;

import com.ralmevia.common.user.UserManager;
import com.wellara.faceshop.R;
import com.wellara.faceshop.login.AppTests;
import com.wellara.faceshop.profile.activity.EditNicknameActivity;
import com.wellara.faceshop.profile.activity.UserProfileActivity;
import com.wellara.faceshop.profile.util.ProfileImageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stub.backend.ProfileRoutes;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen's portrait (album, crop, upload) and nickname. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    private static final int UID = 626262;
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start(StubBackend.DEFAULT_PORT);
        AppTests.loginAs(backend, UID, "buyer");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Reads one field of the user record the backend holds for UID, as a string.
     */
    private static String serverUser(String field) {
        return ProfileRoutes.user(UID).get(field).getAsString();
    }

    @Test
    public void pickedImageIsUploadedAndBecomesThePortrait() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.RED);
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        DeviceImages.install(photo);
        // Permissions are granted before the picker opens.
        shadowOf(app).grantPermissions(ProfileImageHelper.REQUIRED_PERMISSIONS);

        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        profile.findViewById(R.id.edit_portrait_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_albunm_tv).performClick();
        final GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid);
        // The album grid fills asynchronously, so the test waits until it lists the single
        // installed photo.
        AppTests.until(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 1;
            }
        });
        // Position 0 is the only photo; tapping it opens the crop dialog.
        grid.performItemClick(null, 0, 0);
        Dialog crop = ShadowDialog.getLatestDialog();
        // Running queued main-looper work lets the crop dialog finish loading before select is
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        crop.findViewById(R.id.tv_select).performClick();

        AppTests.until(new Callable<Boolean>() {
            public Boolean call() {
                // Requires the upload to be stored on the backend and the app's current user to
                // carry that same portrait url.
                return !serverUser("portrait").isEmpty()
                        && serverUser("portrait").equals(UserManager.getSingleton().getCurrentUser().portrait);
            }
        });
        // The portrait must point at an image file served by the stub backend.
        assertTrue(serverUser("portrait").startsWith("http://127.0.0.1:18080/IMAGE_FILE?name="));
    }

    @Test
    public void nicknameChangesAndEmptyIsRefused() throws Exception {
        final EditNicknameActivity edit = Robolectric.buildActivity(EditNicknameActivity.class).setup().get();
        EditText input = edit.findViewById(R.id.new_nickname_et);
        assertEquals("buyer", input.getText().toString());

        // Two spaces count as empty: the save is refused with a toast and the screen stays open.
        input.setText("  ");
        edit.findViewById(R.id.common_header_optional_tv).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        input.setText("新名字");
        edit.findViewById(R.id.common_header_optional_tv).performClick();
        AppTests.until(new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("新名字", serverUser("nick"));
        // The saved nickname is read through a new UserManager instance rather than the singleton.
        assertEquals("新名字", new UserManager().getCurrentUser().nick);
    }
}
