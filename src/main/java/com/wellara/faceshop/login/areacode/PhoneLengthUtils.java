/*
 * Maps a dialing code from LoginConstants to the exact digit count a local number must have.
 * PhoneLoginFragment uses this count both as the input's max length and as the length that enables
 * the SMS button.
 */
package com.wellara.faceshop.login.areacode;

import com.wellara.faceshop.login.constants.LoginConstants;

public class PhoneLengthUtils {

	/**
	 * Unknown or null codes fall back to 11; CODE_MO shares the CODE_HK branch.
	 */
	public static int getPhoneLength(String countryCode) {
		if (LoginConstants.CODE_CHINA.equals(countryCode)) {
			return 11;
		} else if (LoginConstants.CODE_JAPAN.equals(countryCode)) {
			return 10;
		} else if (LoginConstants.CODE_US.equals(countryCode)) {
			return 10;
		} else if (LoginConstants.CODE_AUSTRALIA.equals(countryCode)) {
			return 9;
		} else if (LoginConstants.CODE_HK.equals(countryCode) || LoginConstants.CODE_MO.equals(countryCode)) {
			return 8;
		} else if (LoginConstants.CODE_TW.equals(countryCode)) {
			return 10;
		} else {
			return 11;
		}
	}
}
