/*
 * Singleton extension context that connects the AIR runtime to the native SDK. getFunctions
 * exposes one native function named "ANEUtils", so every call from the ActionScript side goes
 * through the DWSDKFunction singleton. Activity results are forwarded to GMcenter, and the other
 * lifecycle hooks do nothing.
 */
package com.obviza.sdk;

import android.content.Intent;
import android.util.Log;

import com.adobe.air.BaseContext;
import com.adobe.fre.FREFunction;
import com.belnedor.sdk.center.GMcenter;

import java.util.HashMap;
import java.util.Map;

public class DWSDKContext extends BaseContext {
    private static final String TAG = "DWSDKContext";

    private DWSDKContext() {
    }

    /**
     * The holder class gives lazy, thread-safe creation: the JVM builds the instance during class
     * initialisation on the first getInstance call.
     */
    private static class DWSDKContextHandler {
        private static final DWSDKContext instance = new DWSDKContext();
    }

    public static DWSDKContext getInstance() {
        return  DWSDKContextHandler.instance;
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // A new map is built on each call, but it always points at the same function singleton.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put("ANEUtils", DWSDKFunction.getInstance());
        return functionMap;
    }

    @Override
    public void extensionActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "onActivityResult call, requestCode:" + requestCode + " ,resultCode:" + resultCode);

        // mActivity comes from BaseContext; GMcenter is fetched through it so SDK screens opened
        // for a result receive their answer.
        GMcenter.getInstance(mActivity).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void extensionOnDestroy() {

    }

    @Override
    public void extensionOnPause() {

    }

    @Override
    public void extensionOnRestart() {

    }

    @Override
    public void extensionOnResume() {

    }

    @Override
    public void extensionOnStart() {

    }

    @Override
    public void extensionOnStop() {

    }
}
