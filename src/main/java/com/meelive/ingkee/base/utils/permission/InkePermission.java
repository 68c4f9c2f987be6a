package com.meelive.ingkee.base.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.meelive.ingkee.base.utils.ContextHolder;

import java.util.List;

/**
 * Runtime permission checks and requests.
 */
public final class InkePermission {

    private InkePermission() {
    }

    /** What a screen asking for permissions hears back. */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(ContextHolder.getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** True only when every permission is granted. */
    public static boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system for the permissions; the answer arrives in the activity's
     * onRequestPermissionsResult with the request code. The rationale is the text a screen may
     * show before asking again.
     */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
