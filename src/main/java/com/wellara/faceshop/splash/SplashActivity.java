/*
 * Shows the splash layout, asks for storage write permission where PermissionsHelper says it is
 * needed, and after a 2000 ms delay routes to MainActivity if a user is logged in or to
 * LoginActivity otherwise. The delayed launchRunnable navigates only once storage permission is
 * held or permissionState is 1. onPermissionsSatisfied re-posts it for another full delay, and a
 * refusal kills the process.
 */
package com.wellara.faceshop.splash;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.ralmevia.common.user.UserManager;
import com.wellara.faceshop.MainActivity;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.login.LoginActivity;
import com.wellara.faceshop.profile.model.manager.UserProfileManager;
import com.wellara.faceshop.util.PermissionsHelper;
import com.meelive.ingkee.base.utils.permission.InkePermission;

public class SplashActivity extends BaseActivity implements PermissionsHelper.PermissionCallback {

    private PermissionsHelper permissionsHelper;
    private Handler handler = new Handler(Looper.getMainLooper());//创建主线程的Handler

    private int permissionState = -1; // 权限状态: -1初始,1同意,2拒绝

    Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            // If neither condition holds, the runnable returns without navigating and without
            // re-posting itself, so the screen stays until onPermissionsSatisfied posts it again.
            if ((InkePermission.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                    || permissionState == 1)) {
                // 如果已经登录，跳转到MainActivity
                if (UserManager.getInstance().isLoggedIn()) {
                    UserProfileManager.getInstance().refreshCurrentUser();
                    navigateToMain();
                } else {
                    setupContentLayout();
                }
            }
        }
    };

    @Nullable @Override protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    @Nullable protected void initView() {
        hideHeader();
    }

    @Override
    @Nullable protected void initData() {
        if (PermissionsHelper.shouldRequestPermissions()) {
            requestStoragePermission();
        }
        // Posted even while a permission request is pending; the runnable's own permission check
        // decides whether it navigates.
        handler.postDelayed(launchRunnable, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionsHelper.shouldRequestPermissions()) {
            // permissionsHelper is assigned only in requestStoragePermission, which initData calls
            // under the same shouldRequestPermissions check that guards this use.
            if (permissionState == -1) {
                // 权限检查通过时标记为已同意
                if (permissionsHelper.checkPermissions()) {
                    permissionState = 1;
                }
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing all callbacks keeps a pending launchRunnable from starting another activity
            // after this one is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void setupContentLayout() {
        // The launching intent is reused with only its target class changed, so its extras and
        // data reach LoginActivity.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void navigateToMain() {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 请求文件存储的权限
     */
    private void requestStoragePermission() {
        permissionsHelper = PermissionsHelper.create(this);
        permissionsHelper.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    @Override
    public void onPermissionsSatisfied() {
        permissionState = 1;
        // Removing first leaves only one pending launch, and the 2000 ms delay restarts from the
        // moment permission is granted.
        handler.removeCallbacks(launchRunnable);
        handler.postDelayed(launchRunnable, 2000);
    }

    @Override
    public void onPermissionsFailed(String[] permissions) {
        permissionState = 2;
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
