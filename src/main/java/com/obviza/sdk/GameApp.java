/*
 * Application class that starts the analytics helpers at process start and runs emulator detection
 * once. Each helper gets an app key and channel from manifest meta-data. The detection result and
 * any details found are stored in EmulatorModel, which DWSDKFunction later reads to decide whether
 * to send its login report.
 */
package com.obviza.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.adobe.air.EmulatorCheckCallback;
import com.adobe.air.EmulatorCheckUtil;
import com.adobe.air.EmulatorModel;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.belnedor.sdk.center.ReYunUtils;
import com.belnedor.sdk.center.TDADUtils;
import com.belnedor.sdk.center.UMUtils;

public class GameApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        TDADUtils.initTDAD(this, this.getMetaData("TDADAPPID"), this.getMetaData("TDCHANNEL"));
        // Only logs the general device id and MAC from the Umeng config; the returned array is not
        // used here.
        getTestDeviceInfo(this);
        UMUtils.initUMeng(this, this.getMetaData("UMENG_APPKEY"), this.getMetaData("UMENG_CHANNEL"));

        ReYunUtils.initTrackingIO(this, this.getMetaData("REYUN_APPKEY"), this.getMetaData("REYUN_CHANNEL"));

        // 检测是否是模拟器
        boolean emu = EmulatorCheckUtil.getSingleInstance().readSysProperty(this, new EmulatorCheckCallback() {
            @Override
            public void findEmulator(String emuInfo) {
                Log.e("DWSDK", "info:" +emuInfo);
                EmulatorModel.setInfo(emuInfo);
            }
        });
        Log.e("DWSDK", "readSysProperty:" +emu);

        EmulatorModel.setIsemu(emu);
    }

    public String getMetaData(String key) {
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.getString(key);
            return msg;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns a two-element array of device id and MAC. An entry stays null if context is null or
     * a lookup throws, since exceptions are swallowed.
     */
    public static String[] getTestDeviceInfo(Context context){
        String[] deviceInfo = new String[2];
        try{
            if(context != null){
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
                Log.e("UMeng","deviceID:"+deviceInfo[0]+",mac:"+deviceInfo[1]);
            }
        }catch(Exception e){
        }
        return deviceInfo;
    }
}
