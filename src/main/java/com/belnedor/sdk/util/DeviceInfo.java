/*
 * Reads device identifiers and the hardware name, turning any failure or empty value into null so
 * callers test only one case.
 */
package com.belnedor.sdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obviza.ppsdk.utils.DeviceUtil;

/**
 * 设备标识；没有权限或读取失败时为 null
 */
public class DeviceInfo {

	public static String initIMEI(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			// A missing phone-state permission, or any other exception from the telephony service,
			// ends here as null.
			return null;
		}
	}

	public static String initIMSI(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getCpuModel() {
		return Build.HARDWARE;
	}

	public static String getAndroidId(Context context) {
		String id = DeviceUtil.getAndroidId(context);
		// An empty id becomes null, which matches the other readers here.
		return TextUtils.isEmpty(id) ? null : id;
	}
}
