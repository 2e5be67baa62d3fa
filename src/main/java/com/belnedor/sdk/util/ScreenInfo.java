/*
 * Static passthroughs to UiPublicFunctions for scale and screen size; the singleton instance holds
 * no state.
 */
package com.belnedor.sdk.util;

import android.content.Context;

/**
 * 屏幕尺寸与设计稿缩放比（设计稿短边 640）
 */
public class ScreenInfo {
	/**
	 * Created eagerly at class load, so every getInstance call returns this same object.
	 */
	private static final ScreenInfo instance = new ScreenInfo();

	public static ScreenInfo getInstance() {
		return instance;
	}

	public static float getScale(Context context) {
		return UiPublicFunctions.getScale(context);
	}

	public static int getScreenWidth(Context context) {
		return UiPublicFunctions.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return UiPublicFunctions.getScreenHeight(context);
	}
}
