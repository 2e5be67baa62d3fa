/*
 * Login, logout and login-cancel callbacks, each handed a message string.
 */
package com.belnedor.sdk.listener;

//belnedor sdk 登录，注销，登录取消回调函数
public interface LoginListener {
	void loginSuccessed(String message);
	void logoutSuccessed(String message);
	void logcancelSuccessed(String message);
}
