/*
 * Contract for phone login: one call requests a short code and another logs in with phone, request
 * id and code; each reports through a ResultCallback and returns a cancellable rx Subscription.
 */
package com.wellara.faceshop.login.phone.model;

import com.ralmevia.common.user.entity.LoginResultEntity;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.login.phone.entity.ShortCodeModel;

import rx.Subscription;

public interface PhoneLoginModel {

    Subscription requestShortCode(String region, String phone, String secret, String source, ResultCallback<ShortCodeModel> callback);

    Subscription loginWithPhone(String phone, String request_id, String code, String secret, ResultCallback<LoginResultEntity> callback);

    void clearProfile();

}
