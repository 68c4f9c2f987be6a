/*
 * Adapts profile network requests to the data-source contract. updateProfile and loadProfile
 * subscribe at once, move delivery to the Android main thread, and turn each HttpResult into a
 * callback success or an error message. updateGender and fetchUserModel instead return pipelines
 * for the caller to subscribe to, and they write into the UserManager singleton as a side effect:
 * the gender field on success, or the whole fetched user. Errors that reach the subscribers are
 * reduced to one localized network-error string.
 */
package com.wellara.faceshop.profile.model;

import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.UserModel;
import com.ralmevia.common.util.toast.ToastUtil;
import com.wellara.faceshop.R;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.profile.model.manager.UserProfileManager;
import com.wellara.faceshop.profile.model.manager.UserProfileNetManager;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.result.HttpResult;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class UserProfileDataSourceImpl implements UserProfileDataSource {

    @Override
    public void updateProfile(String nickname, int gender, String headUrl, int type, final ResultCallback<UserProfileModel> callback) {
        // UserProfileManager builds the request by delegating to
        // UserProfileNetManager.updateProfile, where type chooses between a nickname and a
        // portrait update.
        Observable<HttpResult<UserProfileModel>> observable = UserProfileManager.getInstance().requestProfileUpdate(nickname, gender, headUrl, type);

        // Results are observed on the main thread, so the callback may touch UI; the returned
        // Subscription is not kept.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResult<UserProfileModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport or parsing failure becomes the same localized
                        // network-error message, and the Throwable itself is not passed on.
                        callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                    }

                    @Override
                    public void onNext(HttpResult<UserProfileModel> o) {
                        handleResponse(o);
                    }

                    public void handleResponse(HttpResult<UserProfileModel> response) {
                        if (response != null) {
                            // A failed or data-less response shows the server's error text as a
                            // toast and calls neither onSuccess nor onError.
                            if (response.isSuccess && response.getData() != null) {
                                callback.onSuccess(response.getData());
                            } else {
                                ToastUtil.show(response.getErrorMessage());
                            }
                        } else {
                            callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                        }
                    }
                });
    }

    /**
     * Returns the gender-update request with a side effect attached, but neither subscribes nor
     * switches threads; the caller decides both.
     */
    @Override
    public Observable<HttpResult<UserProfileModel>> updateGender(final int gender) {
        Observable<HttpResult<UserProfileModel>> observable = UserProfileNetManager.updateGender(gender);
        // doOnNext runs before downstream subscribers receive the item, so the cached user already
        // holds the new gender when they react.
        return observable.doOnNext(new Action1<HttpResult<UserProfileModel>>() {
            @Override
            public void call(HttpResult<UserProfileModel> o) {
                handleResponse(o);
            }

            public void handleResponse(HttpResult<UserProfileModel> response) {
                // Only a successful result touches the cache; failed results pass through
                // unchanged for the caller to inspect.
                if (response != null && response.isSuccess) {
                    //success
                    UserModel user = UserManager.getSingleton().getCurrentUser();
                    if (user != null) {
                        user.gender = gender;
                    }
                    UserManager.getSingleton().updateUser(user);
                }
            }
        });
    }

    /**
     * Fetches the current user's profile and hands back only the nested UserModel.
     */
    @Override
    public void loadProfile(final ResultCallback<UserModel> callback) {
        Observable<HttpResult<UserProfileModel>> observable = UserProfileManager.getInstance().fetchCurrentProfile();

        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResult<UserProfileModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                    }

                    @Override
                    public void onNext(HttpResult<UserProfileModel> o) {
                        handleResponse(o);
                    }

                    public void handleResponse(HttpResult<UserProfileModel> response) {
                        // Success needs both isSuccess and a non-null data body; every other case,
                        // including a null result, falls through to the generic error below.
                        if (response != null && response.isSuccess) {
                            if (response != null && response.getData() != null) {
                                UserModel userModel = response.getData().user;
                                callback.onSuccess(userModel);
                                // Returning here keeps the error call below from also firing.
                                return;
                            }
                        }
                        callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                    }
                });
    }

    /**
     * Same request as loadProfile, but built as a pipeline: each result is mapped to a UserModel
     * and saved to UserManager as it passes through.
     */
    @Override
    public Observable<UserModel> fetchUserModel() {
        Observable<HttpResult<UserProfileModel>> observable = UserProfileManager.getInstance().fetchCurrentProfile();

        // observeOn is applied before map and doOnNext, so the mapping and the cache write also
        // run on the main thread.
        observable = observable.observeOn(AndroidSchedulers.mainThread());

        Observable<UserModel> userModelObservable = observable.map(new Func1<HttpResult<UserProfileModel>, UserModel>() {

            @Override
            public UserModel call(HttpResult<UserProfileModel> userProfileModelResultDataModel) {
                return handleResponse(userProfileModelResultDataModel);
            }

            // A failed or empty response maps to null rather than to an error, so subscribers must
            // expect a null UserModel.
            public UserModel handleResponse(HttpResult<UserProfileModel> response) {
                if (response != null && response.isSuccess) {
                    if (response != null && response.getData() != null) {
                        UserModel userModel = response.getData().user;
                        return userModel;
                    }
                }
                return null;
            }
        });

        return userModelObservable.doOnNext(new Action1<UserModel>() {
            @Override
            public void call(UserModel user) {
                saveUser(user);
            }

            public void saveUser(UserModel user) {
                // A null user, as produced by a failed response, leaves the cached user untouched.
                if (user != null) {
                    UserManager.getSingleton().updateUser(user);
                }
            }
        });
    }
}
