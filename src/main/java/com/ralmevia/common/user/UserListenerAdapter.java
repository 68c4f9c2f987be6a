/*
 * Implements every UserListener callback by only logging the event, so a subclass overrides just
 * the callbacks it needs.
 */
package com.ralmevia.common.user;

import android.support.annotation.Nullable;

import com.ralmevia.common.user.entity.UserModel;
import com.meelive.ingkee.base.utils.log.Logger;

/**
 * Adapter for subclasses only need to override one method.
 */

public abstract class UserListenerAdapter implements UserListener {

    public UserListenerAdapter() {
    }

    @Override
    public void onPrepareLogin() {
        Logger.info("准备登陆", new Object[0]);
    }

    @Override
    public void onLoginSuccess() {
        Logger.info("登陆成功了", new Object[0]);
    }

    @Override
    public void onPrepareLogout() {
        Logger.info("准备登出", new Object[0]);
    }

    @Override
    public void onLogoutSuccess() {
        Logger.info("登出成功了", new Object[0]);
    }

    @Override
    public void onUserInfoChanged(@Nullable UserModel oldUser, @Nullable UserModel currentUser) {
        // Either user may be null; the %s placeholders log the old user first and the new one
        // second, e.g. a cleared user logs the previous model and null.
        Logger.info("用户登陆信息更新了，old: %s, new: %s", oldUser, currentUser);
    }
}
