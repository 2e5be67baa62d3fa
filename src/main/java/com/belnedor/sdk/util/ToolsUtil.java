/*
 * Validates user input with whole-string regular expressions; every check returns false for null.
 */
package com.belnedor.sdk.util;

/**
 * 输入校验，规则与窗口提示语一致
 */
public class ToolsUtil {
	// 账号为6-20位中/英文+数字,不能是纯数字
	public static boolean checkAccount(String account) {
		// For example, "abc123" passes, "123456" fails because it is all digits, and "ab12" is too
		// short.
		return account != null && account.matches("[\\u4e00-\\u9fa5A-Za-z0-9]{6,20}")
				&& !account.matches("[0-9]+");
	}

	// 密码长度为6-20位,不含非法字符（空格、中文等）
	public static boolean checkPassword(String password) {
		return password != null && password.matches("[\\x21-\\x7e]{6,20}");
	}

	// 手机号（11位）或邮箱
	public static boolean checkPhoneAndEmail(String value) {
		return value != null && (value.matches("1[3-9][0-9]{9}")
				|| value.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"));
	}

	// 18位身份证号，末位可为 X
	public static boolean checkSfz(String sfz) {
		// Only the shape is checked: seventeen digits and a last digit or X, with no checksum.
		return sfz != null && sfz.matches("[0-9]{17}[0-9Xx]");
	}
}
