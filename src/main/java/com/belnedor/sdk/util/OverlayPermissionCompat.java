/*
 * Tests the draw-over-other-apps permission. When it is missing, a dialog explains it and can open
 * the system settings where the user grants it.
 */
package com.belnedor.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.belnedor.sdk.data.Information;

/**
 * 悬浮窗权限（Android 6.0 起需单独申请）
 */
public class OverlayPermissionCompat {

	public static boolean check(Context context) {
		// Below API 23 the permission comes with the install, so the check passes without asking
		// the system.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
	}

	// 说明后引导到系统的悬浮窗权限设置
	public static void inquire(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(Information.WIN_TOOL_ALERT_PERMISSION)
				.setMessage(Information.WIN_TOOL_ALERT_PERMISSION_INFO)
				.setPositiveButton(Information.WIN_TOOL_ALERT_PERMISSION_BUTTON, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The package URI opens this app's own settings page. The action exists
						// from API 23, the only level where check can return false.
						activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
								Uri.parse("package:" + activity.getPackageName())));
					}
				})
				.setNegativeButton(Information.WIN_TOOL_ALERT_PERMISSION_LATER_BUTTON, null)
				.show();
	}
}
