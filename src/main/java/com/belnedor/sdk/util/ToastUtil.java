package com.belnedor.sdk.util;

import android.content.Context;

public class ToastUtil {

	public static void showShortToast(Context context, String message) {
		com.obviza.ppsdk.utils.ToastUtil.showShort(context, message);
	}

	public static void showLongToast(Context context, String message) {
		com.obviza.ppsdk.utils.ToastUtil.showLong(context, message);
	}
}
