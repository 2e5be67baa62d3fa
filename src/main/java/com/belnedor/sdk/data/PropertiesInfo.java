/*
 * Holds one account's stored fields as public strings. The constructor has UserData fill this
 * instance, so each new object shows what the file held at that moment.
 */
package com.belnedor.sdk.data;

import android.content.Context;

/**
 * 账号属性，保存在 "propertiesInfo" 配置文件中（见 UserData）
 */
public class PropertiesInfo {
	public String username;
	public String uuid;
	public String accountType;
	public String isChecked;
	public String sourceid;
	public String stauts;
	public String accountBound;
	public String sign;
	public String timestamp;

	/**
	 * Starts with the stored values, or their defaults when nothing was saved yet.
	 */
	public PropertiesInfo(Context context) {
		UserData.getPropertiesInfo(context, this);
	}
}
