/*
 * Extension entry point that ignores the requested context type and always returns the one
 * DWSDKContext instance.
 */
package com.obviza.Extension;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.air.BaseExtension;

public class DWSDKExtension extends BaseExtension {
	
	  private static final String TAG = "DWSDKExtension";
	  
	  public FREContext createContext(String s) {
	    Log.d(TAG, "enter createContext:");
	    return DWSDKContext.getInstance();
	  }
}
