/*
 * Wraps one private SharedPreferences file, named at construction, with string and boolean access.
 */
package com.belnedor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一个配置文件的读写
 */
public class PreferencesUtil {
	private final SharedPreferences preferences;

	public PreferencesUtil(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		// commit writes to disk synchronously on the calling thread, so the value is stored by the
		// time this returns.
		preferences.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		// A missing key gives null here; getBoolean likewise falls back to false.
		return preferences.getString(key, null);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}
}
