/*
 * Links the phone login screen to its presenter. The view calls requestSmsCode, then login, then
 * loadProfile, and the presenter answers through the matching View callbacks, ending in
 * onProfileLoaded.
 */
package com.wellara.faceshop.login.phone;

import com.wellara.faceshop.base.BaseView;
import com.wellara.faceshop.base.PresenterAware;

/**
 * 手机登录
 */
public interface PhoneLoginContract {

	interface Presenter extends BaseView {

		void requestSmsCode(String region, String phone, String sign, String type);

		void login(String code, String smsCode, String sign);

		void loadProfile();
	}
	interface View extends PresenterAware<Presenter> {

		void onSmsCodeSent();

		void onSmsCodeFailed(String error);

		void onLoginSuccess(int isFirstLogin);

		void onProfileLoaded();

		void onLoginFailed(String error);
	}

}
