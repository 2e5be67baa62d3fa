/*
 * Callback the SDK invokes after initialization succeeds, passing a message string.
 */
package com.belnedor.sdk.listener;

//belnedor sdk 初始化回调函数
public interface InitListener {
	void initSuccessed(String message);
}
