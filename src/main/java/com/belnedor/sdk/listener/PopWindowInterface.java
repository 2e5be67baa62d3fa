/*
 * Two argument-free callbacks, one for each popup button; neither returns anything.
 */
package com.belnedor.sdk.listener;

//弹窗返回、关闭按钮回调
public interface PopWindowInterface {
	void closewindow();

	void backbuttonclick();
}
