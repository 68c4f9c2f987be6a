/*
 * Tracks who is logged in by keeping a LoginResultEntity and the current UserModel, each held in
 * memory and mirrored to the default Pickle store, and tells registered UserListeners about
 * changes. Being logged in is derived from the stored login result alone: its uid must be non-zero
 * and its session non-empty. onLogin and onLogout fire a prepare callback, change both caches
 * under the object lock so they stay consistent, then fire a success callback.
 */
package com.ralmevia.common.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralmevia.common.user.entity.LoginResultEntity;
import com.ralmevia.common.user.entity.UserModel;
import com.ralmevia.common.util.Pickles;
import com.meelive.ingkee.base.utils.guava.Preconditions;
import com.meelive.ingkee.base.utils.log.Logger;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;

/**
 * Manages infrastructure operations about a New User Persistent Session
 */

class UserSessionManager {

    /**
     * Uid 0 means nobody is logged in; getCurrentUid returns it when logged out and isValidUid
     * rejects it.
     */
    static final int UNLOGGED_UID = 0;
    // A cache to avoid persistently access
    private final UserModelCache userCache = new UserModelCache();
    private final LoginResultCache loginResultCache = new LoginResultCache();
    /**
     * Insertion order fixes notification order, and adding the same listener twice keeps one
     * entry.
     */
    private final Set<UserListener> listeners = new LinkedHashSet<>();
    private static final Action1<UserListener> PREPARE_LOGIN_ACTION = new Action1<UserListener>() {
        @Override
        public void call(UserListener listener) {
            listener.onPrepareLogin();
        }
    };
    private static final Action1<UserListener> LOGIN_SUCCESS_ACTION = new Action1<UserListener>() {
        @Override
        public void call(UserListener listener) {
            listener.onLoginSuccess();
        }
    };
    private static final Action1<UserListener> PREPARE_LOGOUT_ACTION = new Action1<UserListener>() {
        @Override
        public void call(UserListener listener) {
            listener.onPrepareLogout();
        }
    };
    private static final Action1<UserListener> LOGOUT_SUCCESS_ACTION = new Action1<UserListener>() {
        @Override
        public void call(UserListener listener) {
            listener.onLogoutSuccess();
        }
    };

    UserSessionManager() {}

    synchronized void addListener(@NonNull UserListener listener) {
        listeners.add(Preconditions.checkNotNull(listener));
    }

    synchronized void removeListener(@NonNull UserListener listener) {
        listeners.remove(Preconditions.checkNotNull(listener));
    }

    synchronized void clearListeners() {
        listeners.clear();
    }

    /**
     * Listeners run on a copy taken under the lock and are called outside it, so a callback may
     * add or remove listeners without a ConcurrentModificationException and without holding the
     * lock.
     */
    void notifyListeners(Action1<UserListener> notifier) {
        final List<UserListener> listenerCopies;
        synchronized (this) {
            listenerCopies = new ArrayList<>(listeners);
        }

        for (UserListener listener : listenerCopies) {
            notifier.call(listener);
        }
    }

    /**
     * Callers pass the new user first and the previous user second; the call below swaps them, so
     * listeners get (previous, new). For example, updateUser delivers (preUser, newUser) and
     * clearUser delivers (preUser, null).
     */
    void notifyUserInfoChanged(@Nullable UserModel oldUser, UserModel currentUser) {
        final List<UserListener> listenerCopies;
        synchronized (this) {
            listenerCopies = new ArrayList<>(listeners);
        }

        for (UserListener listener : listenerCopies) {
            listener.onUserInfoChanged(currentUser, oldUser);
        }
    }

    public void onLogin(@NonNull LoginResultEntity currentLoginResult) {
        // A result with uid 0 or an empty session is dropped without any callback.
        if (!isValidLogin(currentLoginResult)) {return;}

        notifyListeners(PREPARE_LOGIN_ACTION);
        // To keep (userCache, loginResultCache) consistent
        synchronized(this){
            final int currentUid = getCurrentUid();
            // When a different uid logs in, the previous user's model is removed from memory and
            // the store; logging in again with the same uid keeps it.
            if (isValidUid(currentUid) && currentLoginResult.uid != currentUid) {
                userCache.remove(currentUid);
            }
            loginResultCache.save(currentLoginResult);
        }

        notifyListeners(LOGIN_SUCCESS_ACTION);
    }

    public void onLogout() {
        notifyListeners(PREPARE_LOGOUT_ACTION);
        // To keep (userCache, loginResultCache) consistent
        synchronized(this){
            final int currentUid = getCurrentUid();
            // If nobody is logged in, uid is 0 and only the in-memory user slot is cleared.
            userCache.remove(currentUid);
            loginResultCache.clear();
        }
        notifyListeners(LOGOUT_SUCCESS_ACTION);
    }

    /**
     * Always returns true and leaves the login result alone, so the session stays logged in with
     * no user model; when logged out, listeners get (null, null).
     */
    boolean clearUser() {
        UserModel preUser = getCurrentUser();
        notifyUserInfoChanged(null, preUser);

        synchronized(this){
            if (preUser != null) {
                userCache.remove(preUser.id);
            }
        }
        return true;
    }

    boolean updateUser(UserModel newUser) {
        if (!isLoggedIn()) {
            Logger.warn("非登陆状态，不能更新用户信息， model: %s", newUser);
            return false;
        }

        if (!isValidUser(newUser)) {
            return false;
        }

        final UserModel preUser = getCurrentUser();
        // Listeners are told before the uid check, so they still see the change when the method
        // then returns false.
        notifyUserInfoChanged(newUser, preUser);

        // To keep (userCache, loginResultCache) consistent
        synchronized(this){
            final  int currentUid = getCurrentUid();
            if (newUser.id != currentUid) {
                Logger.error("要更新的UserModel: %s 和 LoginResult: %s  id 不匹配", newUser, getLoginResult());
                return false;
            }

            userCache.save(currentUid, newUser);
            return true;
        }
    }

    UserModel getCurrentUser() {
        synchronized(this){
            if (!isLoggedIn()) {
                return null;
            }
            return getUserById(getCurrentUid());
        }
    }

    int getCurrentUid() {
        synchronized(this){
            if (!isLoggedIn()) {
                return UNLOGGED_UID;
            }
            final LoginResultEntity loginResult = getLoginResult();
            return loginResult != null ? loginResult.uid : UNLOGGED_UID;
        }
    }

    boolean isLoggedIn() {
        synchronized(this){
            return isValidLogin(getLoginResult());
        }
    }

    private boolean isValidLogin(@Nullable LoginResultEntity loginResult) {
        return loginResult != null &&
                isValidUid(loginResult.uid) &&
                !TextUtils.isEmpty(loginResult.session);
    }

    boolean isValidUser(@Nullable UserModel model) {
        return model != null && model.id != 0;
    }

    UserModel getUserById(int id) {
        return userCache.load(id);
    }

    @Nullable
    LoginResultEntity getLoginResult() {
        synchronized(this){
            return loginResultCache.load();
        }
    }

    boolean isValidUid(int uid) {
        return uid != UNLOGGED_UID;
    }

    /**
     * One in-memory slot for the latest user model, backed by the default Pickle store under a key
     * derived from the uid.
     */
    private static class UserModelCache {

        private volatile UserModel cachedUser;

        void save(int uid, UserModel user) {
            cachedUser = user;
            Pickles.getDefaultPickle().put(cacheKey(uid), user);
        }

        void remove(int uid) {
            cachedUser = null;
            if (uid != UNLOGGED_UID) {
                Pickles.getDefaultPickle().remove(cacheKey(uid));
            }
        }

        @Nullable
        UserModel load(int uid) {
            // The slot answers only for a matching id; otherwise the store is read and its result
            // replaces the slot, with store exceptions swallowed.
            if (cachedUser != null && cachedUser.id == uid) {
                return cachedUser;
            }

            try {
                cachedUser = Pickles.getDefaultPickle().get(cacheKey(uid), UserModel.class);
            } catch (Exception ignored) {}
            return cachedUser;
        }

        private String cacheKey(int uid) {
            // The key is the decimal text of uid XOR 0x1234, e.g. uid 1 gives "4661".
            return String.valueOf(uid ^ 0x1234);
        }
    }

    /**
     * Single-slot cache of the login result, stored under one fixed key.
     */
    private static class LoginResultCache {


        private volatile LoginResultEntity cachedResult;

        void save(@NonNull LoginResultEntity loginResult) {
            // The store write happens only when a different object is passed; saving the same
            // instance again skips it, since objects are compared by reference.
            if (cachedResult == null || cachedResult != loginResult) {
                cachedResult = loginResult;
                Pickles.getDefaultPickle().put(cacheKey(), loginResult);
            }
        }

        void clear() {
            cachedResult = null;
            Pickles.getDefaultPickle().remove(cacheKey());
        }

        LoginResultEntity load() {
            // Loads lazily: the store is read only while the slot is empty, so a missing entry is
            // looked up again on every call.
            if (cachedResult == null) {
                try {
                    cachedResult = Pickles.getDefaultPickle().get(cacheKey(), LoginResultEntity.class);
                } catch(Exception ignored) {}
            }
            return cachedResult;
        }

        private String cacheKey() {
            return "login_result";
        }

    }
}
