/*
 * Presenter for phone login that turns model callbacks into view calls. requestSmsCode keeps the
 * request_id from a successful response, and login depends on it: without one, login sends nothing
 * and the view gets no callback. Every subscription goes into one CompositeSubscription.
 */
package com.wellara.faceshop.login.phone;

import android.text.TextUtils;

import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.LoginResultEntity;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.login.phone.entity.ShortCodeModel;
import com.wellara.faceshop.login.phone.model.PhoneLoginModel;
import com.wellara.faceshop.login.phone.model.PhoneLoginModelImpl;
import com.wellara.faceshop.profile.model.manager.UserProfileManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PhoneLoginPresenter implements PhoneLoginContract.Presenter {

	private PhoneLoginContract.View view;
	private String requestId;

	private PhoneLoginModel repository = new PhoneLoginModelImpl();
	private CompositeSubscription subscriptions = new CompositeSubscription();
	private Subscription smsSubscription;
	private Subscription loginSubscription;
	private Subscription profileSubscription;

	public PhoneLoginPresenter(PhoneLoginContract.View view) {
		this.view = view;
	}

	@Override
	public void refresh() {
		// clear unsubscribes and removes every tracked call, so pending callbacks no longer reach
		// the view.
		subscriptions.clear();
	}

	@Override
	public void requestSmsCode(String region, String phone, String sign, String type) {
		smsSubscription = repository.requestShortCode(region, phone, sign, type, new ResultCallback<ShortCodeModel>() {
			@Override
			public void onSuccess(ShortCodeModel model) {
				// A response that arrives but reports failure goes to onSmsCodeFailed with its
				// error_msg, the same as a transport error.
				if (model.isSuccess()) {
					PhoneLoginPresenter.this.requestId = model.request_id;
					view.onSmsCodeSent();
				} else {
					view.onSmsCodeFailed(model.error_msg);
				}
			}

			@Override
			public void onError(String error) {
				view.onSmsCodeFailed(error);
			}
		});

		subscriptions.add(smsSubscription);
	}

	@Override
	public void login(String phone, String smsCode, String sign) {
		if (!TextUtils.isEmpty(requestId)) {
			loginSubscription = repository.loginWithPhone(phone, requestId, smsCode, sign, new ResultCallback<LoginResultEntity>() {
				@Override
				public void onSuccess(LoginResultEntity loginResultEntity) {
					if (loginResultEntity.isSuccess()) {
						// The result is saved and the cached profile cleared before the view is
						// notified, so onLoginSuccess can read the stored uid.
						UserManager.getSingleton().saveLoginResult(loginResultEntity);
						repository.clearProfile();
						view.onLoginSuccess(loginResultEntity.first_login);
					} else {
						view.onLoginFailed(loginResultEntity.error_msg);
					}
				}

				@Override
				public void onError(String error) {
					view.onLoginFailed(error);
				}
			});
			subscriptions.add(loginSubscription);
		}
	}

	@Override
	public void loadProfile() {
		// Both outcomes call onProfileLoaded, so a failed fetch does not block login; this call is
		// added to subscriptions.
		profileSubscription = UserProfileManager.getInstance().fetchFollowings(new ResultCallback<BaseModel>() {
			@Override
			public void onSuccess(BaseModel s) {
				view.onProfileLoaded();
			}

			@Override
			public void onError(String error) {
				view.onProfileLoaded();
			}
		});
		subscriptions.add(profileSubscription);
	}
}
