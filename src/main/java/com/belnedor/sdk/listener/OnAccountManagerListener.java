/*
 * Reports an int result when settings finish, and reports logout separately.
 */
package com.belnedor.sdk.listener;

//账号管理窗口回调
public interface OnAccountManagerListener {
	void OnSettingComplete(int code);

	void OnLogout();
}
