/*
 * Configures JPush when the app is created and keeps the push alias tied to the logged-in user's
 * uid. At create, the alias is set or deleted according to login state before JPush is
 * initialized. Afterwards it follows the app lifecycle. The sequence numbers 1 and 2 passed to the
 * alias calls distinguish set requests from delete requests.
 */
package com.wellara.faceshop.push;

import android.app.Application;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.wellara.faceshop.component.BaseComponent;
import com.ralmevia.common.user.UserManager;
import com.meelive.ingkee.base.utils.ContextHolder;

/**
 * 推送组件
 */
public class PushComponent extends BaseComponent {

    private static final String LOG_TAG = "PushComponent";

    @Override
    public void onAppCreate(@NonNull Application app) {
        super.onAppCreate(app);

        JPushInterface.setDebugMode(false);     // 设置开启日志,发布时请关闭日志
        // Turns off JPush's own crash reporting for this context.
        JPushInterface.stopCrashHandler(ContextHolder.getContext());
        if (UserManager.getSingleton().isLoggedIn()) {
            setAlias();
        } else {
            unsetAlias();
        }
        JPushInterface.init(ContextHolder.getContext());            // 初始化 JPush
    }

    private void unsetAlias() {
        Log.i(LOG_TAG, "deleteAlias() called");
        JPushInterface.deleteAlias(ContextHolder.getContext(), 2);
    }

    private void setAlias() {
        Log.i(LOG_TAG, "setAlias: " + UserManager.getSingleton().getUid());
        // The numeric uid is converted to a string because the alias is a string.
        JPushInterface.setAlias(ContextHolder.getContext(), 1, String.valueOf(UserManager.getSingleton().getUid()));
    }


    @Override
    public void onForeground() {
        super.onForeground();
        // The alias is set on every return to the foreground while logged in and deleted on every
        // move to the background.
        if (UserManager.getSingleton().isLoggedIn()) {
            setAlias();
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        unsetAlias();
    }
}
