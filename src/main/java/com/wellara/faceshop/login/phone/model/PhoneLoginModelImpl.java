/*
 * Runs the two steps of phone login, an SMS code request and then the phone-plus-code login,
 * through PhoneLoginDataManager's observables. Results are observed on the main thread, and each
 * response becomes one onSuccess or onError on the caller's ResultCallback. Each call returns its
 * Subscription so the caller can cancel a pending request. Stream failures and null responses map
 * to the localized default network error string, while rejected responses carry the server's own
 * error message. clearProfile only hands off to UserProfileManager.
 */
package com.wellara.faceshop.login.phone.model;

import com.ralmevia.common.user.entity.LoginResultEntity;
import com.wellara.faceshop.R;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.login.phone.entity.ShortCodeModel;
import com.wellara.faceshop.login.phone.manager.PhoneLoginDataManager;
import com.wellara.faceshop.profile.model.manager.UserProfileManager;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.response.ModelResponse;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PhoneLoginModelImpl implements PhoneLoginModel {

    @Override
    public Subscription requestShortCode(String region, String phone, String secret, String source, final ResultCallback<ShortCodeModel> callback) {

        // Results are moved to the main thread, so the callback can touch views directly.
        return PhoneLoginDataManager.getInstance().requestSmsCode(region, phone, secret, source)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ModelResponse<ShortCodeModel>>() {
                    // Completion adds no callback; results reach the caller only through onNext
                    // and onError.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception from the request stream is reported as the generic network
                        // error string. The Throwable itself is dropped, so its message never
                        // reaches the caller.
                        callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                    }

                    @Override
                    public void onNext(ModelResponse<ShortCodeModel> result) {
                        handleResponse(result);
                    }

                    // A null response reports the default network error. A failed or model-less
                    // response reports the server's error message. onSuccess therefore only ever
                    // gets a non-null model.
                    public void handleResponse(ModelResponse<ShortCodeModel> response) {
                        if (response != null) {
                            // Both conditions are needed: a response with isSuccess true but no
                            // model still goes to onError with the server's message.
                            if (response.isSuccess && response.getModel() != null) {
                                callback.onSuccess(response.getModel());
                            } else {
                                callback.onError(response.getErrorMessage());
                            }
                        } else {
                            // A null response is treated like a transport failure and gets the
                            // same default network error as onError.
                            callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                        }
                    }
                });
    }

    /**
     * request_id, code, secret and phone are sent as given; no checking or trimming happens here,
     * so empty values go to the server unchanged.
     */
    @Override
    public Subscription loginWithPhone(String phone, String request_id, String code, String secret, final ResultCallback<LoginResultEntity> callback) {

        // Same flow as requestShortCode. phone, request_id, code and secret are passed through
        // unchanged.
        return PhoneLoginDataManager.getInstance().loginByPhone(phone, request_id, code, secret)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ModelResponse<LoginResultEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same mapping as the short-code request: the cause is dropped and the
                        // caller sees only the default network error string.
                        callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                    }

                    @Override
                    public void onNext(ModelResponse<LoginResultEntity> result) {
                        handleResponse(result);
                    }

                    // Mirrors the short-code handler: exactly one of onSuccess or onError per
                    // response.
                    public void handleResponse(ModelResponse<LoginResultEntity> response) {
                        if (response != null) {
                            // As in the short-code handler, onSuccess receives a non-null
                            // LoginResultEntity or is not called at all.
                            if (response.isSuccess && response.getModel() != null) {
                                callback.onSuccess(response.getModel());
                            } else {
                                callback.onError(response.getErrorMessage());
                            }
                        } else {
                            callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                        }
                    }
                });
    }

    /**
     * Delegates to UserProfileManager.refreshCurrentUser. Nothing is cleared in this class itself.
     */
    @Override
    public void clearProfile() {
        UserProfileManager.getInstance().refreshCurrentUser();
    }
}
