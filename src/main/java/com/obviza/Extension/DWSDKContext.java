/*
 * Single extension context that exposes one native function to the game: getFunctions maps the
 * name ANEUtils to the DWSDKFunction singleton and builds a new map on each call. The private
 * holder class creates the context once, on the first getInstance call.
 */
package com.obviza.Extension;

import com.adobe.fre.FREFunction;
import com.adobe.air.BaseContext;

import java.util.HashMap;
import java.util.Map;

public class DWSDKContext extends BaseContext {
	  private static final String TAG = "DWSDKContext";
	  
	  private DWSDKContext() {
	  }
	  
	  public static DWSDKContext getInstance() {
	    return DWSDKContextHandler.instance;
	  }
	  
	  private static class DWSDKContextHandler {
	    private static final DWSDKContext instance = new DWSDKContext();
	  }
	  
	  public Map<String, FREFunction> getFunctions() {
	    HashMap<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
	    functionMap.put("ANEUtils", DWSDKFunction.getInstance());
	    return functionMap;
	  }
	}
