/*
 * Adapts the AIR activity lifecycle to the PPGame SDK. Each lifecycle callback is forwarded to the
 * PPGame singleton, and onCreate also sets the window to full screen and cutout mode, registers a
 * listener and starts SDK initialization. The listener writes SDK events into shared DWSDKFunction
 * flags (init success, privacy shown, permission in progress). On privacy agreement it also runs
 * an emulator check whose results go to EmulatorModel. Initialization takes its app id from a JSON
 * text asset read just before init is called.
 */
package com.obviza.ane;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.adobe.air.ActivityLifeCycleInterface;
import com.obviza.Extension.DWSDKFunction;
import com.adobe.air.EmulatorCheckCallback;
import com.adobe.air.EmulatorCheckUtil;
import com.adobe.air.EmulatorModel;
import com.obviza.ppsdk.PPGame;
import com.obviza.ppsdk.listener.PPGameListener;
import com.obviza.ppsdk.model.PPGameAppInfo;
import com.obviza.ppsdk.utils.ContextUtil;
import com.obviza.sdk.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ActLifeCycle implements ActivityLifeCycleInterface {
    private static final String TAG = "ActLifeCycle";

    public ActLifeCycle() {
    }

    @Override
    public void onCreate(final Activity activity) {
        LogUtil.e("ActLifeCycle onCreate");
        // The SDK receives the activity before the listener is set and before init is called at
        // the end of this method.
        PPGame.getInstance().onCreate(activity);
        makeWindowFullScreen(activity);
        setCutoutMode(activity);

        // Registered before init below, so callbacks raised during initialization reach this
        // listener.
        PPGame.getInstance().setGameListener(new PPGameListener() {

            @Override
            public void exitGame(String s) {
                LogUtil.e(TAG, "exitGame");
                activity.finish();
                // Finishing the activity alone leaves the process running; System.exit then ends
                // it with status 0.
                System.exit(0);
            }

            @Override
            public void initSuccess(String s) {
                LogUtil.e(TAG, "initSuccessed");
                // Success is recorded in a shared flag; initFailed only logs, so the flag is left
                // unchanged on failure.
                DWSDKFunction.getInstance().setInitSuccess(true);
            }

            @Override
            public void initFailed(String s, String s1) {
                LogUtil.e(TAG, "initFailed:" + s1);
            }

            @Override
            protected void privacyAgree() {
                LogUtil.e(TAG, "privacyAgree");
                // Clears the flag that onCreate raises just before init.
                DWSDKFunction.getInstance().setShowPrivacy(false);
                EmulatorCheckUtil mEmulatorCheckUtil = EmulatorCheckUtil.getSingleInstance();
                // The verdict comes from the return value, while the callback's detail string is
                // stored separately through EmulatorModel.setInfo.
                boolean check = mEmulatorCheckUtil.readSysProperty(ContextUtil.getApplication(),
                        new EmulatorCheckCallback() {
                            @Override
                            public void findEmulator(String info) {
                                Log.e("DWSDK", "info:" + info);
                                EmulatorModel.setInfo(info);
                            }
                        });
                //这里就是是否是模拟器
                Log.e("DWSDK", "readSysProperty:" + check);
                EmulatorModel.setIsemu(check);

            }

            @Override
            protected void startPermission() {
                LogUtil.e(TAG, "startPermission");
                // Marks a permission request as in progress; no code in this class resets the
                // flag.
                DWSDKFunction.getInstance().setPermissioning(true);
            }

        });

        JSONObject appidjo = getAssetsConfig(activity);
        // opt returns null for a missing key, so a config without appid passes null to setAppId.
        String appid = (String) appidjo.opt("appid");
        PPGameAppInfo ag = new PPGameAppInfo();
        ag.setAppId(appid);
        // Raised before init so it is already set when the SDK starts; privacyAgree clears it.
        DWSDKFunction.getInstance().setShowPrivacy(true);
        PPGame.getInstance().init(activity, ag, null);
    }

    @Override
    public void onRestart(final Activity activity) {
        PPGame.getInstance().onRestart(activity);
    }


    @Override
    public void onResume(final Activity activity) {
        PPGame.getInstance().onResume(activity);
        // onCreate applies full screen only once, so it is reapplied on every resume.
        makeWindowFullScreen(activity);
    }

    @Override
    public void onPause(final Activity activity) {
        PPGame.getInstance().onPause(activity);
    }

    @Override
    public void onStop(final Activity activity) {
        PPGame.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(final Activity activity) {
        PPGame.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        PPGame.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        PPGame.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PPGame.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Parses the config asset as JSON; on a JSONException the trace is printed and null is
     * returned.
     */
    private JSONObject getAssetsConfig(Activity mact) {
        String str = readAssetsTxt(mact, "assets/config/config");
        JSONObject config = null;

        try {
            config = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return config;
    }

    /**
     * Appends ".txt" to fileName and decodes the asset bytes as UTF-8. On IOException it returns a
     * fixed message instead of throwing, and that text then fails JSON parsing in getAssetsConfig.
     */
    private String readAssetsTxt(Context context, String fileName) {
        String content = "";

        try {
            InputStream is = context.getAssets().open(fileName + ".txt");
            int len = is.available();
            byte[] buffer = new byte[len];
            is.read(buffer);
            is.close();
            content = new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            content = "读取错误，请检查文件名";
        }

        return content;
    }

    private void setCutoutMode(Activity mAct) {
        // Cutout modes exist from API 28; short-edges mode lets the window draw into the cutout
        // area along the short screen edges.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp=mAct.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode= WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            mAct.getWindow().setAttributes(lp);
        }
    }

    private void makeWindowFullScreen(Activity mAct) {
        // Skipped below API 19; otherwise sets the full-screen window flag and fixed system UI
        // visibility flags on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAct.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mAct.getWindow().getDecorView().setSystemUiVisibility(5894);
        }

    }
}
