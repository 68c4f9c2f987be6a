package com.ralmevia.common.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralmevia.common.user.entity.LoginResultEntity;
import com.ralmevia.common.user.entity.UserModel;
import com.meelive.ingkee.base.utils.guava.Preconditions;
import com.meelive.ingkee.base.utils.preference.Preferences;

/**
 * User Manager
 */
public class UserManager {

    public static final String REGISTER_SUCCESS_KEY = "REGISTER_SUCCESS";

    /**
     * Each UserManager owns its own session state, so only the shared instance sees everyone's
     * listeners.
     */
    private UserSessionManager session = new UserSessionManager();

    private static volatile UserManager instance = null;

    /**
     * The constructor is public, so a directly built instance is separate from the singleton.
     */
    public UserManager() {
    }

    /**
     * @return User Manager Singleton
     */
    public static UserManager getInstance() {
        // Double-checked locking. instance is volatile so other threads never see a half-built
        // object. getSingleton returns the same instance.
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * @return User Manager Singleton
     */
    public static UserManager getSingleton() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Add a user`s login status change listener if not exit.
     *
     * @param listener add {@link UserListener} to the listeners.
     */
    public synchronized void addListener(@NonNull UserListener listener) {
        session.addListener(Preconditions.checkNotNull(listener));
    }

    /**
     * Remove a user`s login status change listener from listeners.
     *
     * @param listener remove {@link UserListener} from the listeners.
     */
    public synchronized void removeListener(@NonNull UserListener listener) {
        session.removeListener(Preconditions.checkNotNull(listener));
    }

    /**
     * Clear all user`s login status change listeners added before.
     */
    public synchronized void clearListeners() {
        session.clearListeners();
    }

    /**
     * Get current user`s unique id.
     *
     * @return Current logged user id, return 0 if not logged in.
     */
    public int getUid() {
        return session.getCurrentUid();
    }

    /**
     * Whether current user logged in.
     *
     * @return true if user logged in, false if not
     */
    public boolean isLoggedIn() {
        return session.isLoggedIn();
    }

    /**
     * Get current user {@link UserModel}.
     *
     * @return {@link UserModel} if logged in, null if not.
     */
    @Nullable
    public UserModel getCurrentUser() {
        return session.getCurrentUser();
    }

    /**
     * Get current user`s session
     *
     * @return session if current user is logged in, empty string if not
     */
    public String getSession() {
        // Returns "" when logged out or when no login result is stored.
        if (session.isLoggedIn()) {
            LoginResultEntity loginResult = session.getLoginResult();
            return loginResult == null ? "" : loginResult.session;
        }
        return "";
    }

    /**
     * Saves {@link LoginResultEntity}
     *
     * @param loginResult data to save
     * @return saving successfully or not
     *
     */
    public boolean saveLoginResult(@NonNull LoginResultEntity loginResult) {
        // Always returns true. An invalid login result is silently ignored.
        session.onLogin(loginResult);
        return true;
    }

    /**
     * Logout current user.
     */
    public void logout() {
        // The register flag is cleared even when nobody is logged in.
        setRegisterSuccess(false);
        if(!session.isLoggedIn()) {
            return;
        }
        session.onLogout();
    }

    /**
     * Update current login user info
     *
     * @param newUser  {@link UserModel} data model of new login user
     * @return `false` if user not logged in, or new user data model is invalid; otherwise updates successfully and returns `true`
     */
    public boolean updateUser(@Nullable UserModel newUser) {
        // Passing null clears the cached current user instead of updating it.
        if (newUser == null) {
            return session.clearUser();
        }

        return session.updateUser(newUser);
    }

    /**
     * Check that whether specified user is current user.
     *
     * @param uid The id of the checked user.
     *
     * @return `true` if the specified user is current user; otherwise returns `false`
     */
    public boolean isCurrentUser(int uid) {
        // While logged out, getUid is 0, so isCurrentUser(0) returns true.
        return uid == getUid();
    }

    /**
     * Check whether user success register not.
     *
     * @return`true` if an register success user in story; otherwise returns `false`
     */
    public boolean isRegisterSuccess() {
        return Preferences.booleanPreference(REGISTER_SUCCESS_KEY, false).get();
    }

    /**
     * Set register successfully flag to sharedPreference
     *
     * @param isSuccess input success status.
     */
    public void setRegisterSuccess(boolean isSuccess) {
        Preferences.booleanPreference(REGISTER_SUCCESS_KEY, false).set(isSuccess);
    }
}
