/*
 * EventBus payload for WeChat login; PhoneLoginFragment's subscriber reads the auth code from
 * extras rather than from code.
 */
package com.wellara.faceshop.login;

import android.os.Bundle;

public class WxLoginEvent {

	public static final String TYPE_WX_LOGIN = "wx_login";
	public static final String ACTION_GET_WEIXIN_CODE = "get_weixin_code";
	public String code;
	public Bundle extras;

	public WxLoginEvent(String code, Bundle extras) {
		this.code = code;
		this.extras = extras;
	}
}
