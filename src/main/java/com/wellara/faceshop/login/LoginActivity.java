/*
 * Hosts the login screen with the header hidden and swipe-back off. initData adds a
 * PhoneLoginFragment created with showBack false into frame_content and commits with state loss
 * allowed, then calls isWeixinInstalled and discards the result. onNewIntent keeps any non-null
 * intent in newIntent, and PhoneLoginFragment.navigateToMain forwards it to MainActivity in
 * preference to the launch intent.
 */
package com.wellara.faceshop.login;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.BaseActivity;
import com.wellara.faceshop.login.phone.PhoneLoginFragment;
import com.wellara.faceshop.login.weixin.WeixinAuthHelper;

public class LoginActivity extends BaseActivity {
	private FragmentManager fragmentManager;

	public Intent newIntent;

	@Nullable @Override protected void initView() {
		hideHeader();
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			this.newIntent = intent;
		}
	}

	@Nullable @Override protected void initData() {
		fragmentManager = getSupportFragmentManager();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.frame_content, PhoneLoginFragment.newInstance(false));
		transaction.commitAllowingStateLoss();
		WeixinAuthHelper.getInstance(this).isWeixinInstalled();
	}

	@Nullable @Override protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override protected boolean isSwipeBackEnabled() {
		return false;
	}
}
