/*
 * Payment callbacks: success passes ycOrder with a message, and payGoBack takes no arguments.
 */
package com.belnedor.sdk.listener;

public interface PayListener {
	public void paySuccessed(String ycOrder, String message);
	public void payGoBack();
}
