/*
 * Static helpers for obtaining a profile image and saving profile edits. The camera methods insert
 * a MediaStore entry and ask the camera app to write into it; the picker methods turn a chosen
 * content URI into a file path and, 100 ms later on the given handler, either show a dialog or
 * post a PhotoSelectedEvent. updateUserProfile sends edits through a shared data source and copies
 * the result into the current user and RongIM. startCamera keeps its URI in pendingImageUri so the
 * caller can read it back after the camera returns.
 */
package com.wellara.faceshop.profile.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.UserModel;
import com.ralmevia.common.util.toast.ToastUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.profile.event.PhotoSelectedEvent;
import com.wellara.faceshop.profile.model.UserProfileDataSource;
import com.wellara.faceshop.profile.model.UserProfileDataSourceImpl;
import com.wellara.faceshop.profile.model.UserProfileModel;
import com.wellara.faceshop.update.dialog.AlertDialogHelper;
import com.wellara.faceshop.update.util.StringUtil;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.io.IoUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class ProfileImageHelper {

    /**
     * Shared by all callers: each startCamera call replaces it, so only the latest camera
     * request's URI can be read back.
     */
    private static Uri pendingImageUri;

    /**
     * One data source instance, reused by every updateUserProfile call.
     */
    private static UserProfileDataSource profileService = new UserProfileDataSourceImpl();

    public static Uri getPendingImageUri() {
        return pendingImageUri;
    }

    public static void startCamera(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(0x00080000);
        // Stored before launching so it is ready when the result arrives; it is set even when the
        // launch below fails.
        pendingImageUri = createImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingImageUri);
        intent.putExtra("return-data", true);
        try {
            // A failed launch, for example when no activity handles the intent, is only printed;
            // the caller gets neither a result nor an error.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Camera plus external storage read and write permissions; the methods in this class neither
     * request nor check them.
     */
    public static String[] REQUIRED_PERMISSIONS = {
      Manifest.permission.CAMERA,
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Inserts a new external MediaStore image row with only TITLE set and returns its content URI
     * for the camera to write into. When the storage root has no trailing slash, TITLE becomes
     * root plus /tmp_img_ and the current millis with .jpg, such as
     * /storage/emulated/0/tmp_img_<millis>.jpg.
     */
    private static Uri createImageUri() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!path.endsWith("/")) {
            path = path + "/";
            path = path + "tmp_img_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        }
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Images.ImageColumns.TITLE, path);
        Uri uri = ContextHolder.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
        return uri;
    }

    /**
     * Launches the same capture as startCamera, but the new URI is not kept, so getPendingImageUri
     * still returns the previous request's value.
     */
    public static void startCameraDetached(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(0x00080000);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
        intent.putExtra("return-data", true);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves selectedUri to a path through the DATA column and, if that file exists, opens
     * AlertDialogHelper's dialog for it. A null or empty cursor does nothing; an empty path or
     * missing file shows a toast instead; any exception is only printed.
     */
    public static void showPickedImage(final Activity activity, Uri selectedUri,
                                       final Handler handler, final int requestCode) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{MediaStore.Images.Media.DATA};
            CursorLoader loader = new CursorLoader(activity, selectedUri, projection, null, null, null);
            // loadInBackground runs the query synchronously on the calling thread, outside the
            // loader framework.
            cursor = loader.loadInBackground();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                final String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                final File f = new File(path);
                if (!StringUtil.isEmpty(path) && f.exists()) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogHelper.show( activity, f, requestCode);
                        }
                    };
                    // The dialog opens from handler's thread 100 ms later, not within this call.
                    handler.postDelayed(runnable, 100L);
                } else {
                    ToastUtil.show("图片不存在");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * Same lookup and checks as showPickedImage, but delivers the path as a PhotoSelectedEvent on
     * the default EventBus, posted from handler 100 ms later.
     */
    public static void postPickedImageEvent(final Activity activity, Uri selectedUri,
                                       final Handler handler, final int requestCode) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{MediaStore.Images.Media.DATA};
            CursorLoader loader = new CursorLoader(activity, selectedUri, projection, null, null, null);
            cursor = loader.loadInBackground();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                final String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                final File f = new File(path);
                if (!StringUtil.isEmpty(path) && f.exists()) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new PhotoSelectedEvent(path));
                        }
                    };
                    handler.postDelayed(runnable, 100L);
                } else {
                    ToastUtil.show("图片不存在");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * Has no failure method; callers learn of an error only through the toast.
     */
    public interface ProfileUpdateCallback {
        void onComplete();
    }

    /**
     * Copies the returned nick, and a non-empty portrait, into the current user and saves it
     * through UserManager.updateUser, then pushes them to RongIM. callback runs only when a
     * current user exists. On error it never runs and a network toast shows instead.
     */
    public static void updateUserProfile(String nick, int gender, String portrait, int uid, final ProfileUpdateCallback callback) {
        profileService.updateProfile(nick, gender, portrait, uid, new ResultCallback<UserProfileModel>() {
            @Override
            public void onSuccess(UserProfileModel data) {
                // With no current user the server result is dropped: nothing is saved, RongIM is
                // not updated and callback does not run.
                UserModel userModel = UserManager.getSingleton().getCurrentUser();
                if (null != userModel) {
                    userModel.nick = data.user.nick;
                    if (!TextUtils.isEmpty(data.user.portrait)) {
                        userModel.portrait = data.user.portrait;
                    }
                    UserManager.getSingleton().updateUser(userModel);
                    // RongIM gets the server's fields directly, not the merged userModel; the id
                    // becomes a String, and a null portrait becomes a null Uri instead of being
                    // parsed.
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(String.valueOf(data.user.id),
                      data.user.nick, data.user.portrait == null ? null : Uri.parse(data.user.portrait)));
                    if (null != callback) {
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                // errorMsg is not shown; the toast always uses the generic network string from
                // resources.
                ToastUtil.show(ContextHolder.getString(R.string.net_unavailable));
            }
        });
    }
}
