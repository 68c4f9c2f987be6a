/*
 * Callbacks around login, logout and user-info changes; UserSessionManager calls a prepare and a
 * success callback around each login or logout.
 */
package com.ralmevia.common.user;

import android.support.annotation.Nullable;

import com.ralmevia.common.user.entity.UserModel;

/**
 * Listener to notify user login status change
 */

public interface UserListener {

    void onPrepareLogin();

    void onLoginSuccess();

    void onPrepareLogout();

    void onLogoutSuccess();

    void onUserInfoChanged(@Nullable UserModel oldUser, @Nullable UserModel currentUser);

}
