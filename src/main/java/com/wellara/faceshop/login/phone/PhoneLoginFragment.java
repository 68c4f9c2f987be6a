/*
 * Phone and WeChat login screen. A number typed to the exact length enables the SMS button.
 * requestSmsCode RSA-encrypts the number and sends it with a hash through the presenter, whose
 * onSmsCodeSent sets codeSent, the flag that gates both the login button and submitLogin.
 * submitLogin reuses the phoneNumber field stored by requestSmsCode, so the two must run in that
 * order. After a phone login or the WeChat login handled in onEventMainThread succeeds,
 * loadProfile runs and navigateToMain follows in onProfileLoaded. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.wellara.faceshop.login.phone;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.ralmevia.common.network.Network;
import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.LoginResultEntity;
import com.ralmevia.common.util.ActionThrottle;
import com.ralmevia.common.util.toast.ToastUtil;
import com.ralmevia.library.util.SoftInputUtils;
import com.wellara.faceshop.MainActivity;
import com.wellara.faceshop.R;
import com.wellara.faceshop.channel.ChannelManager;
import com.wellara.faceshop.login.LoginActivity;
import com.wellara.faceshop.login.WxLoginEvent;
import com.wellara.faceshop.login.areacode.PhoneLengthUtils;
import com.wellara.faceshop.login.phone.manager.PhoneLoginDataManager;
import com.wellara.faceshop.login.ui.InkeCountDownTextView;
import com.wellara.faceshop.login.ui.InkeEditText;
import com.wellara.faceshop.login.weixin.WeixinAuthHelper;
import com.wellara.faceshop.profile.model.manager.UserProfileManager;
import com.wellara.faceshop.track.Trackers;
import com.wellara.faceshop.track.codegen.TrackInshopLoginClick;
import com.wellara.faceshop.track.codegen.TrackInshopLoginResult;
import com.wellara.faceshop.update.util.FileMd5;
import com.wellara.faceshop.webview.WebActivity;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.encode.EncodeUtils;
import com.meelive.ingkee.base.utils.log.Logger;
import com.meelive.ingkee.base.utils.crypto.RsaUtils;
import com.meelive.ingkee.network.http.response.ModelResponse;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import java.nio.charset.Charset;
import java.security.PublicKey;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PhoneLoginFragment extends Fragment implements View.OnClickListener, PhoneLoginContract.View {

	private String phoneNumber;
	private InkeEditText phoneInput;
	private InkeEditText smsCodeInput;
	private InkeCountDownTextView smsCodeButton;
	private Button loginButton;
	private Button wxButton = null;
	public static final String TYPE_LOGIN = "login";
	/**
	 * Created with this fragment as its view, so the screen works even if setPresenter is never
	 * called; setPresenter and attachPresenter replace it.
	 */
	private PhoneLoginContract.Presenter presenter = new PhoneLoginPresenter(this);

	@Override
	public void setPresenter(PhoneLoginContract.Presenter presenter) {

		attachPresenter(presenter);

	}

	/**
	 * Stores showBack in the arguments under KEY_SHOW_BACK; LoginActivity passes false.
	 */
	public static PhoneLoginFragment newInstance(boolean showBack) {
		PhoneLoginFragment phoneLoginFragment = new PhoneLoginFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_SHOW_BACK, showBack);
		phoneLoginFragment.setArguments(bundle);
		return phoneLoginFragment;
	}

	private static String KEY_SHOW_BACK = "KEY_SHOW_BACK";

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Guarded because EventBus throws when an already registered subscriber registers again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_phone_login, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle arguments = getArguments();

		smsCodeInput = (InkeEditText) view.findViewById(R.id.et_sms_code);
		smsCodeInput.addTextChangedListener(smsWatcher);
		// Caps the code at six characters, the same length smsWatcher requires before it enables
		// login.
		smsCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

		smsCodeButton = (InkeCountDownTextView) view.findViewById(R.id.btn_sms_code);
		smsCodeButton.setBackgroundResource(R.drawable.bg_btn_sms_code);
		// Starts disabled; phoneWatcher enables it once the number reaches the expected length.
		smsCodeButton.setEnabled(false);
		smsCodeButton.setOnClickListener(this);
		smsCodeButton.setTime(60);

		loginButton = (Button) view.findViewById(R.id.btn_process);
		loginButton.setText(getResources().getString(R.string.login_login));
		loginButton.setOnClickListener(this);

		phoneInput = (InkeEditText) view.findViewById(R.id.et_phone_num);
		// With getCountryCode fixed at +86 this is 11, so the field cannot exceed the length
		// phoneWatcher waits for.
		phoneInput.setMaxLength(PhoneLengthUtils.getPhoneLength(getCountryCode()));
		phoneInput.addTextChangedListener(phoneWatcher);

		// 服务协议
		TextView serviceView = (TextView) view.findViewById(R.id.tv_service);
		serviceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		serviceView.getPaint().setAntiAlias(true);//抗锯齿
		serviceView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The agreement URL is looked up in ServiceInfoManager under the key
				// H5_USER_PROTOCOL.
				WebActivity.openLink(getActivity(), ServiceInfoManager.getInstance().getServerUrl("H5_USER_PROTOCOL"));
			}
		});
		wxButton = (Button) view.findViewById(R.id.btn_wx);
		wxButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Checked before the switch, so a click the throttle rejects triggers none of the actions
		// below.
		if (ActionThrottle.isRecentCall(1000, v)) {
			return;
		}

		switch (v.getId()) {
			case R.id.btn_sms_code:
				requestSmsCode();
				break;
			case R.id.btn_process:
				submitLogin();
				break;
			case R.id.btn_wx:
				// 微信登录上报
				TrackInshopLoginClick trackInikLoginClick = new TrackInshopLoginClick();
				trackInikLoginClick.platform = "weixin";
				Trackers.sendTrackData(trackInikLoginClick);
				// The auth result comes back as a WxLoginEvent, handled in onEventMainThread.
				WeixinAuthHelper.getInstance(getActivity()).sendAuthRequest();
				break;
			default:
				break;
		}
	}

	private void requestSmsCode() {
		if (!isNetworkAvailable()) {
			// Without network, the button is made clickable again, its countdown is reset and no
			// request is sent.
			smsCodeButton.setEnabled(true);
			smsCodeButton.resetCountDown();
			ToastUtil.show(getContext().getResources().getString(R.string.network_no_avaliable_check));
			return;
		}
		// Cleared before each request so an earlier success cannot let login go ahead while a new
		// code is pending.
		codeSent = false;

		smsCodeButton.setEnabled(false);
		String phoneNumber = getCountryCode() + phoneInput.getEditableText().toString().trim();
		// Drops the leading plus: with input 123, +86123 becomes 86123. submitLogin later encrypts
		// and signs this field, so a number edited afterwards takes effect only when the SMS code
		// is requested again.
		this.phoneNumber = phoneNumber.substring(1, phoneNumber.length());
		// The region, the encrypted number, a hash of the plain number and the login type go to
		// the presenter; the answer arrives through onSmsCodeSent or onSmsCodeFailed.
		presenter.requestSmsCode(getRegion(), encryptWithPublicKey(this.phoneNumber), sign(this.phoneNumber), TYPE_LOGIN);
	}

	private String encryptWithPublicKey(String content) {
		String encryptedCode = "";
		try {
			PublicKey publicKey = RsaUtils.loadPublicKey(getContext().getResources().getAssets().open("rsa_public_key.pem"));
			byte[] encryptText = RsaUtils.encrypt(content.getBytes(Charset.forName("UTF-8")), publicKey);
			encryptedCode = EncodeUtils.encode(encryptText);
		} catch (Exception e) {
			// The key is loaded from assets on every call. Any failure, including a missing asset,
			// is only printed, and the empty string is returned and sent on unchanged.
			e.printStackTrace();
		}
		return encryptedCode;
	}

	private String sign(String text) {
		return FileMd5.md5Bytes(text.getBytes(Charset.forName("UTF-8")));
	}

	private boolean isNetworkAvailable() {
		return Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK;
	}

	private void submitLogin() {
		// Checks run in this order: code received, network, non-empty code. Each failure shows a
		// toast and stops.
		if (!codeSent) {
			ToastUtil.show("请先获取验证码");
			return;
		}

		if (!isNetworkAvailable()) {
			smsCodeButton.setEnabled(true);
			ToastUtil.show(getContext().getResources().getString(R.string.network_no_avaliable_check));
			return;
		}
		if (TextUtils.isEmpty(smsCodeInput.getEditableText().toString().trim())) {
			ToastUtil.show("请输入验证码");
			return;
		}

		TrackInshopLoginClick trackInikLoginClick = new TrackInshopLoginClick();
		trackInikLoginClick.platform = "phone";
		Trackers.sendTrackData(trackInikLoginClick);
		// The signature input joins the stored number and the typed code with #, for example
		// 86123#456789; the code itself is also sent separately in plain text.
		String phoneNumber = this.phoneNumber + "#" + getSmsCodeText();
		// The first argument is the encrypted number from the last SMS request, not the current
		// input.
		presenter.login(encryptWithPublicKey(this.phoneNumber), getSmsCodeText(), FileMd5.md5Bytes(phoneNumber.getBytes()));
		SoftInputUtils.hide(getActivity());
	}

	private String getSmsCodeText() {
		return smsCodeInput.getEditableText().toString();
	}

	private TextWatcher phoneWatcher = new TextWatcher() {
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override public void afterTextChanged(Editable s) {
			// Compares the raw text length with the expected length, so only an exact match (11
			// for +86) enables the SMS button.
			if (s.toString().length() == PhoneLengthUtils.getPhoneLength(getCountryCode())) {
				smsCodeButton.setEnabled(true);
			} else {
				smsCodeButton.setEnabled(false);
			}
		}
	};

	private TextWatcher smsWatcher = new TextWatcher() {
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override public void afterTextChanged(Editable s) {
			// Re-evaluated only on edits to this field, so codeSent turning true later leaves the
			// button unchanged until the next edit.
			if (s.toString().length() == 6 && codeSent) {
				loginButton.setEnabled(true);
			} else {
				loginButton.setEnabled(false);
			}
		}
	};

	@Override public void onSmsCodeFailed(String error) {
		// Resetting codeSent keeps submitLogin and the login button blocked until a new request
		// succeeds.
		codeSent = false;
		ToastUtil.show("获取验证码失败");
	}

	@Override public void onLoginFailed(String error) {
		ToastUtil.show(error);
		TrackInshopLoginResult inshopLoginResult = new TrackInshopLoginResult();
		// Failures are reported with errcode -1 and the message received.
		inshopLoginResult.errcode = "-1";
		inshopLoginResult.errmsg = error;
		Trackers.sendTrackData(inshopLoginResult);
	}

	@Override public void onLoginSuccess(int isFirstLogin) {
		// The uid read here was stored by the presenter's saveLoginResult just before this
		// callback.
		TalkingDataAppCpa.onLogin(String.valueOf(UserManager.getSingleton().getUid()));
		TCAgent.onLogin(String.valueOf(UserManager.getSingleton().getUid()), TDAccount.AccountType.REGISTERED, "");
		TrackInshopLoginResult inshopLoginResult = new TrackInshopLoginResult();
		inshopLoginResult.is_new = String.valueOf(isFirstLogin);
		inshopLoginResult.errcode = "0";
		Trackers.sendTrackData(inshopLoginResult);
		// Navigation waits for onProfileLoaded; the app goes straight to main only when no
		// presenter is attached.
		if (presenter != null) {
			presenter.loadProfile();
		} else {
			navigateToMain();
		}
	}

	@Override
	public void onProfileLoaded() {
		navigateToMain();
	}

	@Override public void onSmsCodeSent() {
		codeSent = true;
	}

	/**
	 * True only between a successful SMS response and the next request or SMS failure.
	 */
	private boolean codeSent = false;

	public void attachPresenter(PhoneLoginContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		if (enter) {
			return AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
		} else {
			return AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
		}
	}

	/**
	 * Region and country code are both fixed, so every login uses cn and the +86 length rule.
	 */
	private String getRegion() {
		return "cn";
	}

	private String getCountryCode() {
		return "+86";
	}

	@Override public void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}


	// 接受wx获取code消息
	@Subscribe
	public void onEventMainThread(WxLoginEvent event) {
		// The annotation sets no thread mode, so EventBus's default delivers this on the posting
		// thread; observeOn moves the result handling to the main thread. Events without extras
		// are ignored.
		if (event == null || event.extras == null) {
			return;
		}

		// The code is read from extras under this key, not from event.code; a missing key yields
		// null, which is passed on unchanged.
		final String code = event.extras.getString("_wxapi_sendauth_resp_token");
		Logger.log("收到code");

		// The WeChat code is sent with credentials encrypted from an empty uid and password plus
		// the licence id.
		PhoneLoginDataManager.getInstance().loginByPlatform("weixin", code, encryptCredentials("", ""))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override public void onCompleted() {

					}

					@Override public void onError(Throwable e) {
						ToastUtil.show("登录失败");
					}

					@Override public void onNext(Object o) {
						// loginByPlatform must emit ModelResponse<LoginResultEntity>; anything
						// else fails this cast.
						handleLoginResult((ModelResponse<LoginResultEntity>) o);
					}

					public void handleLoginResult(ModelResponse<LoginResultEntity> result) {
						// Mirrors the presenter's phone login. On success the result is saved, the
						// current user refreshed and loadProfile leads to navigation. A failed
						// result shows the server message, and a null response shows a generic
						// toast.
						if (result != null && result.getResult() != null) {
							LoginResultEntity entity = result.getResult();
							if (entity.isSuccess()) {
								UserManager.getSingleton().saveLoginResult(entity);
								UserProfileManager.getInstance().refreshCurrentUser();
								if (presenter != null) {
									presenter.loadProfile();
								} else {
									navigateToMain();
								}

							} else {
								ToastUtil.show(result.getErrorMessage());
							}
						} else {
							ToastUtil.show("登录失败");
						}
					}
				});
	}

	public static String encryptCredentials(String uid, String password) {
		// The plain text is uid#password#licenceId. The context comes from ContextHolder because
		// the method is static. Any failure returns an empty string.
		String credentials = uid + "#" + password + "#" + ChannelManager.getLicenceId();
		try {
			PublicKey publicKey = RsaUtils.loadPublicKey(ContextHolder.getContext().getResources().getAssets().open("rsa_public_key.pem"));
			byte[] encryptText = RsaUtils.encrypt(credentials.getBytes(Charset.forName("UTF-8")), publicKey);
			String encryptionCredentials = EncodeUtils.encode(encryptText);
			return encryptionCredentials;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private void navigateToMain() {
		Intent intent;
		// Prefers the intent LoginActivity received in onNewIntent, then the activity's own
		// intent, then a new one, so the chosen intent's extras reach MainActivity.
		if (getActivity() != null && getActivity() instanceof LoginActivity) {
			LoginActivity act = (LoginActivity) getActivity();
			if (act.newIntent == null) {
				intent = act.getIntent();
				if (intent == null) {
					intent = new Intent();
				}
			} else {
				intent = act.newIntent;
			}
		} else {
			intent = new Intent();
		}
		// Checked after the intent is chosen, since setClass and startActivity need an attached
		// activity.
		if (getActivity() == null) {
			return;
		}
		intent.setClass(getActivity(), MainActivity.class);
		getContext().startActivity(intent);
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
}
