/*
 * Static facade that forwards activity lifecycle events to one ActivityLifeCycleInterface
 * implementation. The implementation is found by class name through reflection on first use and
 * kept in a static field. Every public method fetches it through getLifeCycle, then delegates with
 * the same arguments.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class AndroidActivityLifeCycle {
	  private static final String TAG = AndroidActivityLifeCycle.class.getSimpleName();
	  
	  private static ActivityLifeCycleInterface lifeCycle;
	  
	  /**
	   * Loads com.obviza.ane.ActLifeCycle through its no-argument constructor. Failures are only
	   * logged, so the field stays null and null is returned; the lookup is then tried again on
	   * the next call.
	   */
	  private static ActivityLifeCycleInterface getLifeCycle() {
	    if (lifeCycle == null)
	      try {
	        Class<?> cls = Class.forName("com.obviza.ane.ActLifeCycle");
	        // The loaded class must implement ActivityLifeCycleInterface, because a
	        // ClassCastException is not among the caught exceptions and escapes to the caller.
	        lifeCycle = (ActivityLifeCycleInterface)cls.newInstance();
	      } catch (ClassNotFoundException e) {
	        Log.e(TAG, "getLifeCycle class not found" + e.toString());
	      } catch (IllegalAccessException e) {
	        Log.e(TAG, "getLifeCycle newInstance illegal err:" + e.toString());
	        e.printStackTrace();
	      } catch (InstantiationException e) {
	        Log.e(TAG, "getLifeCycle newInstance err:" + e.toString());
	        e.printStackTrace();
	      }  
	    return lifeCycle;
	  }
	  
	  public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	    getLifeCycle().onActivityResult(activity, requestCode, resultCode, data);
	  }
	  
	  public static void onCreate(Activity activity) {
	    getLifeCycle().onCreate(activity);
	  }
	  
	  public static void onDestroy(Activity activity) {
	    getLifeCycle().onDestroy(activity);
	  }
	  
	  public static void onNewIntent(Activity activity, Intent intent) {
	    getLifeCycle().onNewIntent(activity, intent);
	  }
	  
	  public static void onPause(Activity activity) {
	    getLifeCycle().onPause(activity);
	  }
	  
	  public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    getLifeCycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
	  }
	  
	  public static void onRestart(Activity activity) {
	    getLifeCycle().onRestart(activity);
	  }
	  
	  public static void onResume(Activity activity) {
	    getLifeCycle().onResume(activity);
	  }
	  
	  public static void onStop(Activity activity) {
	    getLifeCycle().onStop(activity);
	  }
	}
