/*
 * Names the active network using ConnectivityManager.
 */
package com.belnedor.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/**
	 * The connection's access point: the APN name on mobile data, else the type ("WIFI"); "" when
	 * offline.
	 */
	public static String getAccessPointTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return "";
		}
		// On mobile with an APN, that APN is returned. On mobile without one, or on WiFi, the type
		// name is returned, e.g. "MOBILE" or "WIFI".
		return info.getType() == ConnectivityManager.TYPE_MOBILE && info.getExtraInfo() != null
				? info.getExtraInfo() : info.getTypeName();
	}
}
