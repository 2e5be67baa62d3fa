/*
 * Login outcome callbacks: completion delivers username, uid and t, while failure and cancel carry
 * no data.
 */
package com.belnedor.sdk.listener;

public interface OnLoginListener
{

	void OnLoginComplete(String username, String uid, String t);

	void OnLoginFailed();

	void OnLoginCancel();

	
	
}
