/*
 * Holds compile-time constants for the SDK; interface fields are implicitly public static final,
 * so the endpoint URLs below are assembled from HOST and SDKVERSION at compile time.
 */
package com.belnedor.sdk.data;

public interface Config {
    String USERNAME_PREFIX = "fr";
    String HOST_NAME = "HAITUIDATA"; 
    String PRE_SDK = "HAITUIDATA";

    String HOST = "sdkhost.example";

    String SDKVERSION = "4.2";

    /**
     * Callers inline this value, so a change to HOST or SDKVERSION needs them recompiled.
     */
    String URL_MAIN = "https://api." + HOST + "/sdkapi.php?sdkversion=" + SDKVERSION;
    String QQ_CALLBACKURL =  "http://api." +HOST+"/sdkapi.php?sdkversion=" + SDKVERSION+"?ac=qqlogin";
    String SINA_CALLBACKURL = "http://api." +HOST+"/sdkapi.php?sdkversion=" + SDKVERSION;
    String WX_H5_URL = "http://" +HOST;

    String APP_KEY = "YOUR_APP_KEY";

    
    String PUBLIC_KEY = "";

    String MEDIATOR_SDK_PACKAGE_NAME = "com.htdata.sdk.lib";

    String MEDIATOR_SDK_APK_NAME = "MediatorSDK.apk";

    int SHOW_BAR_LEFT = 0;

    int SHOW_BAR_RIGHT = 1;

    int SHOW_BTN = 2;

    int APPKEY = 123;
}
