/*
 * Singleton that wraps UserProfileNetManager requests with business handling. requestProfileUpdate
 * and fetchCurrentProfile pass the Observable straight through; most other methods subscribe
 * themselves, deliver on the Android main thread, and turn each HttpResult into
 * ProfileActionCallback or ResultCallback calls, with toasts for follow changes.
 * refreshCurrentUser writes a fetched user into UserManager with no callback and no main-thread
 * switch. Failure messages prefer the server's error text and fall back to a localized
 * connection-error string. Only fetchFollowings returns its Subscription, so it is the one request
 * a caller can cancel.
 */
package com.wellara.faceshop.profile.model.manager;

import android.text.TextUtils;

import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.UserModel;
import com.ralmevia.common.user.entity.VisitorModel;
import com.ralmevia.common.util.toast.ToastUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.profile.model.UserProfileModel;
import com.wellara.faceshop.profile.model.UserRelationModel;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.result.HttpResult;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 用户个人信息管理，业务部分
 * 1.获取用户信息
 * 2.其他在UserProfileNetManager
 */
public class UserProfileManager {

    /**
     * Receives follow-state results: onFollowChanged carries the loaded or newly set state, and
     * onFailure carries a displayable message.
     */
    public interface ProfileActionCallback {
        void onFollowChanged(boolean follow);

        void onFailure(String errorMessage);

    }


    /**
     * Created eagerly when the class loads, so getInstance needs no locking, and the private
     * constructor keeps it the only instance.
     */
    private static final UserProfileManager instance = new UserProfileManager();

    public static UserProfileManager getInstance() {
        return instance;
    }

    private UserProfileManager() {

    }

    /**
     * 用户个人信息内容更新请求 ,包含修改 昵称/性别/头像 三种信息
     */
    public Observable<HttpResult<UserProfileModel>> requestProfileUpdate(String nickname, int gender, String headUrl, int type) {
        // Passes the request straight through; the caller subscribes and chooses the thread.
        return UserProfileNetManager.updateProfile(nickname, gender, headUrl, type);
    }

    /**
     * Fire-and-forget refresh: errors are swallowed, and handling runs on whatever thread the
     * request emits on, because no observeOn is applied.
     */
    public void refreshCurrentUser() {
        Observable<HttpResult<UserProfileModel>> observable = UserProfileNetManager.fetchSelfProfile();

        observable.subscribe(new Subscriber<HttpResult<UserProfileModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpResult<UserProfileModel> o) {
                handleResponse(o);
            }

            public void handleResponse(HttpResult<UserProfileModel> response) {
                // The cached user is overwritten only when the response succeeded and carries a
                // non-null user; otherwise the existing user stays.
                if (response != null && response.isSuccess) {
                    if (response != null && response.getData() != null) {

                        UserProfileModel model = response.getData();
                        if (model != null) {
                            UserModel user = model.user;
                            if (user != null) {
                                UserManager.getSingleton().updateUser(user);
                            }
                        }
                    }

                }
            }
        });
    }


    /**
     * 请求当前用户完整信息数据
     */
    public Observable<HttpResult<UserProfileModel>> fetchCurrentProfile() {
        // Same request as refreshCurrentUser, but returned unsubscribed and without a cache write;
        // UserProfileDataSourceImpl adds its own handling.
        return UserProfileNetManager.fetchSelfProfile();
    }

    /**
     * Loads whether the current user follows the given shop; callback may be null, and results are
     * then dropped.
     */
    public void loadFollowState(final ProfileActionCallback callback, int shopId) {
        Observable<HttpResult<UserRelationModel>> observable = UserProfileNetManager.fetchRelation(shopId);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpResult<UserRelationModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    // Transport errors always map to the generic connection message.
                    callback.onFailure(ContextHolder.getString(R.string.network_connect_server_error));
                }
            }

            @Override
            public void onNext(HttpResult<UserRelationModel> o) {
                handleResponse(o);
            }

            public void handleResponse(HttpResult<UserRelationModel> response) {
                if (response != null && response.isSuccess) {
                    if (response != null && response.getData() != null) {

                        UserRelationModel relationModel = response.getData();
                        if (relationModel != null && callback != null) {
                            // following is compared with 1, so 1 gives true while 0 or any other
                            // value gives false.
                            callback.onFollowChanged(relationModel.following == 1);
                            // Returning keeps the failure branch below from running after a
                            // success.
                            return;
                        }
                    }
                }

                // Reached for a non-success or empty response; a non-empty server message is
                // preferred, and an empty one falls back to the localized connection error.
                if (callback != null) {
                    if (response != null && !TextUtils.isEmpty(response.getErrorMessage())) {
                        callback.onFailure(response.getErrorMessage());
                    } else {
                        callback.onFailure(ContextHolder.getString(R.string.network_connect_server_error));
                    }
                }
            }
        });
    }

    /**
     * Follows a shop and reports the new state as true; a toast shows for either outcome, whether
     * or not a callback is given.
     */
    public void followUser(final ProfileActionCallback callback, int shopId) {
        Observable<HttpResult<BaseModel>> observable = UserProfileNetManager.followShop(shopId);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpResult<BaseModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The failure toast shows even on transport errors, before the callback gets the
                // generic message.
                ToastUtil.show(ContextHolder.getString(R.string.follow_failed));
                if (callback != null) {
                    callback.onFailure(ContextHolder.getString(R.string.network_connect_server_error));
                }
            }

            @Override
            public void onNext(HttpResult<BaseModel> o) {
                handleResponse(o);
            }

            public void handleResponse(HttpResult<BaseModel> response) {
                // Success also requires a non-null paramEntity and is read through isSuccess(); no
                // data is required because the body is a bare BaseModel.
                if (response != null && response.paramEntity != null && response.isSuccess()) {
                    ToastUtil.show(ContextHolder.getString(R.string.follow_success));
                    if (callback != null) {
                        // Reports true from the request's success alone, without reloading the
                        // relation from the server.
                        callback.onFollowChanged(true);
                    }
                } else {
                    ToastUtil.show(ContextHolder.getString(R.string.follow_failed));
                    if (callback != null) {
                        if (response != null && !TextUtils.isEmpty(response.getErrorMessage())) {
                            callback.onFailure(response.getErrorMessage());
                        } else {
                            callback.onFailure(ContextHolder.getString(R.string.network_connect_server_error));
                        }
                    }
                }
            }


        });
    }

    /**
     * Mirror of followUser with the same checks and message fallback, but with unfollow toasts and
     * onFollowChanged(false) on success.
     */
    public void unfollowUser(final ProfileActionCallback callback, int shopId) {
        Observable<HttpResult<BaseModel>> observable = UserProfileNetManager.unfollowShop(shopId);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpResult<BaseModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(ContextHolder.getString(R.string.unfollow_failed));
                if (callback != null) {
                    callback.onFailure(ContextHolder.getString(R.string.network_connect_server_error));
                }
            }

            @Override
            public void onNext(HttpResult<BaseModel> o) {
                handleResponse(o);
            }


            public void handleResponse(HttpResult<BaseModel> response) {
                if (response != null && response.paramEntity != null && response.isSuccess()) {
                    ToastUtil.show(ContextHolder.getString(R.string.unfollow_success));
                    if (callback != null) {
                        callback.onFollowChanged(false);
                    }
                } else {
                    ToastUtil.show(ContextHolder.getString(R.string.unfollow_failed));
                    if (callback != null) {
                        if (response != null && !TextUtils.isEmpty(response.getErrorMessage())) {
                            callback.onFailure(response.getErrorMessage());
                        } else {
                            callback.onFailure(ContextHolder.getString(R.string.network_connect_server_error));
                        }
                    }
                }
            }
        });
    }


    /**
     * Requests the followings update and returns the Subscription, so the caller can unsubscribe
     * to stop further callbacks.
     */
    public Subscription fetchFollowings(final ResultCallback<BaseModel> callback) {
        Observable<HttpResult<BaseModel>> observable = UserProfileNetManager.fetchFollowings();
        return observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpResult<BaseModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(ContextHolder.getString(R.string.network_connect_server_error));
                }
            }

            @Override
            public void onNext(HttpResult<BaseModel> o) {
                handleResponse(o);
            }

            public void handleResponse(HttpResult<BaseModel> response) {
                // Unlike follow and unfollow, success here needs non-null data, and paramEntity is
                // not checked.
                if (response != null && response.getData() != null && response.isSuccess()) {
                    //拉取成功，通知其他

                    if (callback != null) {
                        // The BaseModel itself is handed on; no cache is updated here.
                        callback.onSuccess(response.getData());
                    }
                } else {
                    if (callback != null) {
                        if (response != null && !TextUtils.isEmpty(response.getErrorMessage())) {
                            // Same fallback rule as the follow methods: the server text if
                            // non-empty, otherwise the localized connection error.
                            callback.onError(response.getErrorMessage());
                        } else {
                            callback.onError(ContextHolder.getString(R.string.network_connect_server_error));
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the visitor login request and observes it on the main thread.
     */
    public void visitorLogin() {
        Observable<HttpResult<VisitorModel>> observable = UserProfileNetManager.visitorLogin();
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpResult<VisitorModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {


            }

            @Override
            public void onNext(HttpResult<VisitorModel> o) {
                handleResponse(o);
            }


            public void handleResponse(HttpResult<VisitorModel> response) {


            }
        });
    }


}
