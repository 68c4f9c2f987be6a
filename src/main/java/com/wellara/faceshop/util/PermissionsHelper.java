package com.wellara.faceshop.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for runtime permissions on behalf of an activity and reports the answer to it.
 * The answer arrives in a small view-less fragment the helper adds to the activity, so the
 * activity needs no onRequestPermissionsResult of its own.
 */
public class PermissionsHelper {

    private static final String FRAGMENT_TAG = "PermissionsHelper";
    private static final int REQUEST_CODE = 0x5e;

    public interface PermissionCallback {
        void onPermissionsSatisfied();

        /**
         * @param permissions the permissions the user refused
         */
        void onPermissionsFailed(String[] permissions);
    }

    private final FragmentActivity activity;
    private final PermissionCallback callback;
    private String[] permissions = new String[0];

    private PermissionsHelper(FragmentActivity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static <A extends FragmentActivity & PermissionCallback> PermissionsHelper create(A activity) {
        return new PermissionsHelper(activity, activity);
    }

    /**
     * Runtime permissions exist from Marshmallow on; before that the install grants them.
     */
    public static boolean shouldRequestPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Shows the system's request for the permissions; the callback hears the answer.
     */
    public void requestPermissions(String[] permissions) {
        this.permissions = permissions;
        FragmentManager fm = activity.getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        fragment.helper = this;
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    /**
     * @return whether every permission of the last request is granted now
     */
    public boolean checkPermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    void onResult(String[] requested, int[] grantResults) {
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < requested.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(requested[i]);
            }
        }
        if (refused.isEmpty()) {
            callback.onPermissionsSatisfied();
        } else {
            callback.onPermissionsFailed(refused.toArray(new String[0]));
        }
    }

    /**
     * Receives the system's answer. An empty answer (the request was interrupted) reports
     * nothing.
     */
    public static class ResultFragment extends Fragment {
        PermissionsHelper helper;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (helper == null && getActivity() instanceof PermissionCallback) {
                helper = new PermissionsHelper(getActivity(), (PermissionCallback) getActivity());
            }
            if (requestCode == REQUEST_CODE && helper != null && grantResults.length > 0) {
                helper.onResult(permissions, grantResults);
            }
        }
    }
}
