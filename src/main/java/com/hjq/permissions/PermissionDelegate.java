/*
 * Base for permission checks. Subclasses supply the settings intent, the granted test and the
 * permanent-denial test for each permission. The static helpers match the fixed set of special
 * permission names, read runtime grants, decide whether to show a rationale and build an intent
 * for the app-details settings screen.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationTargetException;

public abstract class PermissionDelegate {
	  abstract Intent getPermissionIntent(Context context, String permission);
	  
	  abstract boolean isGrantedPermission(Context context, String permission);
	  
	  abstract boolean isPermissionPermanentDenied(Context context, String permission);
	  
	  /**
	   * Exact, case-sensitive match against eleven fixed names; a null permission matches none of
	   * them and gives false.
	   */
	  static boolean isSpecialPermission(String permission) {
	    return ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission) || "android.permission.REQUEST_INSTALL_PACKAGES"
	      .equals(permission) || "android.permission.SYSTEM_ALERT_WINDOW"
	      .equals(permission) || "android.permission.WRITE_SETTINGS"
	      .equals(permission) || "android.permission.NOTIFICATION_SERVICE"
	      .equals(permission) || "android.permission.PACKAGE_USAGE_STATS"
	      .equals(permission) || "android.permission.SCHEDULE_EXACT_ALARM"
	      .equals(permission) || "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"
	      .equals(permission) || "android.permission.ACCESS_NOTIFICATION_POLICY"
	      .equals(permission) || "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"
	      .equals(permission) || "android.permission.BIND_VPN_SERVICE"
	      .equals(permission));
	  }
	  
	  @RequiresApi(23)
	  static boolean isGrantedDangerPermission(Context context, String permission) {
	    // 0 is PackageManager.PERMISSION_GRANTED; a denied permission returns a negative value.
	    return (context.checkSelfPermission(permission) == 0);
	  }
	  
	  @RequiresApi(23)
	  static boolean shouldShowRequestPermissionRationale(Context context, String permission) {
	    // The activity's own method answers directly when an activity is found from the context
	    // and AndroidVersion.isAndroid12() is false.
	    Activity activity = PermissionUtils.findActivity(context);
	    if (activity != null && !AndroidVersion.isAndroid12())
	      return activity.shouldShowRequestPermissionRationale(permission); 
	    // Otherwise PackageManager.shouldShowRequestPermissionRationale(String) is called by
	    // reflection. The manager comes from the activity's application when there is an activity,
	    // else from the context. Any of the three caught exceptions falls through to the activity
	    // check below.
	    try {
	      PackageManager packageManager;
	      if (activity != null) {
	        packageManager = activity.getApplication().getPackageManager();
	      } else {
	        packageManager = context.getPackageManager();
	      } 
	      // Ask the package manager through reflection
	      return ((Boolean)PackageManager.class.getMethod("shouldShowRequestPermissionRationale", new Class[] { String.class }).invoke(packageManager, new Object[] { permission })).booleanValue();
	    } catch (NoSuchMethodException noSuchMethodException) {
	      noSuchMethodException.printStackTrace();
	    } catch (InvocationTargetException invocationTargetException) {
	      invocationTargetException.printStackTrace();
	    } catch (IllegalAccessException illegalAccessException) {
	      illegalAccessException.printStackTrace();
	    } 
	    // Without an activity there is nothing else to ask, so false is returned.
	    return activity != null && activity.shouldShowRequestPermissionRationale(permission);
	  }
	  
	  /**
	   * Intent for this app's page in system settings; its data is "package:" followed by the
	   * context's package name, built by getPackageNameUri.
	   */
	  static Intent getApplicationDetailsIntent(Context context) {
	    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
	    intent.setData(getPackageNameUri(context));
	    return intent;
	  }
	  
	  static Uri getPackageNameUri(Context context) {
	    return Uri.parse("package:" + context.getPackageName());
	  }
	}
