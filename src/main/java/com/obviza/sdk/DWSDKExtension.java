/*
 * Entry point the AIR runtime loads; createContext ignores the requested context type and always
 * returns the shared DWSDKContext singleton.
 */
package com.obviza.sdk;

import android.util.Log;

import com.adobe.air.BaseExtension;
import com.adobe.fre.FREContext;

public class DWSDKExtension extends BaseExtension {
    private static final String TAG = "DWSDKExtension";

    @Override
    public FREContext createContext(String contextType) {
        Log.d(TAG, "enter createContext:");
        return DWSDKContext.getInstance();
    }
}
