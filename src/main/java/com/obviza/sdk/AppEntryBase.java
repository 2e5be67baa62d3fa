/*
 * Base activity that logs each lifecycle step and starts RangerUtils once runtime permissions are
 * settled. On API 23 and up, onCreate asks for phone-state and storage access. initRanger then
 * runs right away when both are already granted, or from onRequestPermissionsResult after the user
 * answers. Below API 23 it runs straight away. onResume and onPause forward to RangerUtils, and
 * the app key and channel come from manifest meta-data read by the two getters at the end.
 */
package com.obviza.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.belnedor.sdk.center.RangerUtils;

public class AppEntryBase extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("AppEntryBase onCreate!!!");
        requestPermissionSelf();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.e("AppEntryBase onStart!!!");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.e("AppEntryBase onRestart!!!");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("AppEntryBase onResume!!!");
        RangerUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("AppEntryBase onPause!!!");
        RangerUtils.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("AppEntryBase onDestroy!!!");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e("AppEntryBase onStop!!!");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtil.e("AppEntryBase onBackPressed!!!");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e("AppEntryBase onNewIntent!!!");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("AppEntryBase onActivityResult!!!");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.e("AppEntryBase onRequestPermissionsResult!!!");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, returns without initialising
        // RangerUtils at all.
        if (grantResults.length <= 0) {
            return;
        }
        // Only the first entry, phone state, is checked; a denial only shows a warning toast, and
        // initialisation still follows.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this,"您未允许游戏运行的必要权限，建议前往设置手动开启",Toast.LENGTH_LONG).show();
        }
        RangerUtils.initRanger(this,getIntegerMetaData("JUL_APPKEY"), getMetaData("JUL_CHANNEL"));
    }

    public void requestPermissionSelf() {

        LogUtil.d("AppEntryBase requestPermissionSelf");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // If either permission is missing, both are requested together with request code
                // 1888, and the answer comes back through onRequestPermissionsResult.
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d("AppEntryBase requestPermissionSelf "+" 1111");
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 1888);
                } else {

                    RangerUtils.initRanger(this,getIntegerMetaData("JUL_APPKEY"), getMetaData("JUL_CHANNEL"));
                }

            } catch (Exception e) {

                // If the permission check throws, the same request is still sent, so
                // initialisation can happen from the callback.
                LogUtil.d("AppEntryBase requestPermissionSelf "+" 2222");


                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1888);
            }
        }else {
            RangerUtils.initRanger(this,getIntegerMetaData("JUL_APPKEY"), getMetaData("JUL_CHANNEL"));
        }
    }

    /**
     * Reads an integer meta-data value and returns it as a decimal string; an absent key reads as
     * 0 and gives "0". An empty string comes back only when the package lookup fails.
     */
    public String getIntegerMetaData(String key) {
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            int myApiKey = appInfo.metaData.getInt(key);
            return myApiKey+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getMetaData(String key) {
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null when the key is absent or not stored as a string, so
            // callers can receive null here.
            String msg = appInfo.metaData.getString(key);
            return msg;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
