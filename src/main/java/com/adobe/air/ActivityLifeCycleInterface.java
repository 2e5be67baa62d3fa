/*
 * Callback contract for the Android activity lifecycle. Each method receives one activity event,
 * such as a result, a permission reply or a state change, so AndroidActivityLifeCycle can pass it
 * to an implementation loaded at runtime.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

public interface ActivityLifeCycleInterface {
	  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	  
	  public void onCreate(Activity activity);
	  
	  public void onDestroy(Activity activity);
	  
	  public void onNewIntent(Activity activity, Intent intent);
	  
	  public void onPause(Activity activity);
	  
	  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	  
	  public void onRestart(Activity activity);
	  
	  public void onResume(Activity activity);
	  
	  public void onStop(Activity activity);
	}
