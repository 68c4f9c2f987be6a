/*
 * Shared login keys and dialing codes. Each CODE_ value includes the leading plus, and
 * PhoneLengthUtils compares with equals, so a code given without the plus falls through to its
 * default.
 */
package com.wellara.faceshop.login.constants;

public class LoginConstants {

	public static final String KEY_PHONE_AREA_CODE = "phonenum_area_code";
	public static final String KEY_PHONE_NUM = "phonenum";
	public static final String KEY_EMAIL_OR_PHONE = "email_or_phonenum";
	public static final String KEY_CAPTCHA = "captcha";

	public static final String CODE_CHINA = "+86";
	public static final String CODE_JAPAN = "+81";
	public static final String CODE_US = "+1";
	public static final String CODE_AUSTRALIA = "+61";
	public static final String CODE_HK = "+852";
	public static final String CODE_TW = "+886";
	public static final String CODE_MO = "+853";
}
