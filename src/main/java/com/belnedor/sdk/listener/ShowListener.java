/*
 * Both callbacks take no arguments, so implementers must hold any context they need themselves.
 */
package com.belnedor.sdk.listener;

/*
 * 显示/隐藏监听回调
 */
public interface ShowListener {
	void onShow();
	void onHide();
}
