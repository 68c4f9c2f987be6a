/*
 * Contract for profile reads and writes: updateProfile and loadProfile report through callbacks,
 * while updateGender and fetchUserModel return Observables that the caller must subscribe to.
 */
package com.wellara.faceshop.profile.model;

import com.ralmevia.common.user.entity.UserModel;
import com.wellara.faceshop.login.ResultCallback;
import com.meelive.ingkee.network.http.result.HttpResult;

import rx.Observable;

public interface UserProfileDataSource {

    void updateProfile(String nickname, int gender, String headUrl, int type, ResultCallback<UserProfileModel> callback);

    void loadProfile(ResultCallback<UserModel> callback);

    Observable<HttpResult<UserProfileModel>> updateGender(int gender);

    Observable<UserModel> fetchUserModel();

}
