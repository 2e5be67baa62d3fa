/*
 * Null-tolerant emptiness check, and random text drawn from StringUtil's shared character table.
 */
package com.belnedor.sdk.util;

import android.text.TextUtils;

import com.obviza.ppsdk.utils.StringUtil;

public class TextUtil {

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * count random letters and digits, e.g. a default password.
	 */
	public static String getRandomChar(int count) {
		StringBuilder sb = new StringBuilder();
		// A count of zero or less skips the loop and returns an empty string.
		for (int i = 0; i < count; i++) {
			sb.append(StringUtil.chars[StringUtil.random.nextInt(StringUtil.chars.length)]);
		}
		return sb.toString();
	}
}
