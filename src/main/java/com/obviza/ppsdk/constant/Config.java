/*
 * Process-wide settings held in public static, non-final fields, so any code can overwrite them
 * and every reader sees the latest value, with no locking. The two model objects start as
 * default-constructed instances, the flags start false, notch sizes start at 0, and ISFirstLaunch
 * starts true.
 */
package com.obviza.ppsdk.constant;

import com.obviza.ppsdk.model.PPGameAppInfo;
import com.obviza.ppsdk.model.PPTrackingInfo;

public class Config {
    public static String APPID = "";
    public static String PID = "";
    public static String AGREEMENT_URL="http://api.vendor.example/template/yhxy.htm";
    public static String PRIVACY_URL="http://api.vendor.example/template/privacy.htm";

    public static Boolean ReYun = false;
    public static Boolean BaiduOCPC = false;
    public static Boolean KuaiShou = false;
    public static PPGameAppInfo gameAppInfo=new PPGameAppInfo();
    public static PPTrackingInfo trackingInfo=new PPTrackingInfo();
    public static Boolean ISFirstLaunch=true;
    public static Boolean NotchEnable=false;
    public static int NotchHeight=0;
    public static int NotchWidth=0;
    public static String Manufacturer="";
}
