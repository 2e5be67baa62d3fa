/*
 * Pads an SDK level string and reads the default locale's language code, such as "en". getSdkStr
 * needs a non-null input.
 */
package com.belnedor.sdk.base.info;

import java.util.Locale;

public class PhoneInfo {

	/**
	 * The API level as two digits, e.g. "9" gives "09" and "23" stays "23".
	 */
	public static String getSdkStr(String sdk) {
		return sdk.length() < 2 ? "0" + sdk : sdk;
	}

	public static String getMobileLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
