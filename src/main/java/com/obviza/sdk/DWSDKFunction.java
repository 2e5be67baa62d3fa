/*
 * Single native function that runs game SDK calls from the AIR side: init, login, logout, pay,
 * role reporting and exit. sdkInitializeWithParams must run first, because it creates the GMcenter
 * instance that login, logout, pay and role submission use. Results return to the game as
 * "PayInit", "PayLogin" and "PayLogout" events, dispatched from listeners registered at init.
 * sdkSetRoleWithParams stores role and server fields that later pay calls reuse. On an emulator it
 * also reports the login to a server on a background thread, once per session.
 */
package com.obviza.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.adobe.air.BaseFunction;
import com.adobe.air.EmulatorModel;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.RangerUtils;
import com.belnedor.sdk.center.TDADUtils;
import com.belnedor.sdk.center.UMUtils;
import com.belnedor.sdk.listener.InitListener;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.listener.PayListener;

import java.util.HashMap;

public class DWSDKFunction extends BaseFunction {
    private static final String TAG = "DWSDKFunction";

    /**
     * Set only when the init listener reports flag "1"; later init calls then answer at once
     * without running SDK init again.
     */
    private Boolean isInitSuccess = false;
    /**
     * Gates the emulator login report. It is reset to true on init and logout, and cleared after
     * the server replies either way, so one report goes out per session.
     */
    private Boolean isEnterServer = true;

    private String mAppId = "";
    /**
     * Filled by sdkSetRoleWithParams; pay reads serverId and roleId from here, so they are null if
     * pay runs before any role is set.
     */
    private String roleId,roleName,roleLevel,serverId,serverName,roleCreateTime;
    private String sdkServer = "https://api.sdk-host.example/";
    private GMcenter mCenter = null;
    private String userID = "";
    /**
     * 单例，静态内部类持有
     */
    private static class DWSDKFunctionHandler {
        private final static DWSDKFunction instance = new DWSDKFunction();
    }

    private DWSDKFunction() {
    }

    public static DWSDKFunction getInstance() {
        return DWSDKFunctionHandler.instance;
    }

    @Override
    protected String sdkInitializeWithParams(HashMap<String, Object> params) {
        Log.d(TAG, "enter sdkInitializeWithParams");
        isEnterServer = true;
        // After a successful init, a repeat call re-sends the same "PayInit" success event instead
        // of initialising again.
        if (isInitSuccess) {
            HashMap<String, Object> hashMap = new HashMap<>();
            Log.e(TAG, "initSuccessed");
            hashMap.put("code", "1");
            hashMap.put("msg", "初始化成功!");
            disPatchEventWithParams("PayInit", hashMap);

        } else {
            // Kept for the appid field of the emulator report.
            mAppId = (String) params.get("gameAppId");

            // Listeners are attached only when the center is first created, so retrying init after
            // a failure does not register them twice.
            if (mCenter == null) {
                mCenter = GMcenter.getInstance(mActivity);
                /** 初始化结果监听 */
                mCenter.setInitListener(new InitListener() {
                    @Override
                    public void initSuccessed(String flag) {
                        if ("1".equals(flag)) {
                            isInitSuccess = true;
                            HashMap<String, Object> hashMap = new HashMap<>();
                            Log.e(TAG, "initSuccessed");

                            hashMap.put("code", "1");
                            hashMap.put("msg", "初始化成功!");
                            disPatchEventWithParams("PayInit", hashMap);
                        }
                    }
                });
                /** 登录结果监听 */
                mCenter.setLoginListener(new LoginListener() {

                    @Override
                    public void loginSuccessed(String flag) {
                        if ("1".equals(flag)) {
                            // After login success, the session id is read as the token and the
                            // user id is saved in userID for the emulator report.
                            String token = mCenter.getSid();

                            //获取用户id
                            userID = mCenter.getUid();
                            //获取用户token
                            String sid = String.valueOf(token);

                            HashMap<String, Object> hashMap = new HashMap<>();
                            Log.e(TAG, "initSuccessed");

                            hashMap.put("code", "1");
                            hashMap.put("msg", "初始化成功!");
                            hashMap.put("userId", mCenter.getUid());
                            hashMap.put("token", sid);
                            // The check flag from the SDK config is passed to the game as a
                            // string.
                            hashMap.put("ischeck", GMcenter.getConfigInfo().getISCHECK()+"");
                            disPatchEventWithParams("PayLogin", hashMap);

                        }
                    }

                    @Override
                    public void logcancelSuccessed(String flag) {
                    }

                    @Override
                    public void logoutSuccessed(String flag) {
                        if ("1".equals(flag)) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("code", "1");
                            hashMap.put("msg", "用户注销登录!");
                            disPatchEventWithParams("PayLogout", hashMap);
                        }
                    }
                });
            }
            // init and onCreate run on every call that reaches this branch, including retries
            // after an earlier init did not report success.
            mCenter.init();
            mCenter.onCreate(mActivity);

        }

        return null;
    }

    @Override
    protected String sdkLogin(HashMap<String, Object> params) {
        Log.d(TAG, "enter sdkLogin");
        // Requires sdkInitializeWithParams to have run first, since mCenter is created there.
        mCenter.checkLogin();

        return null;
    }

    @Override
    protected String sdkLogout(HashMap<String, Object> params) {
        Log.d(TAG, "enter sdkLogout");
        mCenter.logout();
        // Re-arms the emulator report for the next role submission.
        isEnterServer = true;
        return null;
    }

    @Override
    protected String sdkCreateRole(HashMap<String, Object> params) {
        Log.d(TAG, "enter sdkCreateRole");
        return null;
    }

    @Override
    protected String sdkPayWithParams(HashMap<String, Object> params) {
        Log.d(TAG, "enter sdkPayWithParams");

        String cpOrderId = (String) params.get("cpOrderId");
        String customInfo = (String) params.get("customInfo");
        String amount = (String) params.get("amount");
        String productName = (String) params.get("productName");

        // amount must be a numeric string: "6.00" becomes 6.0f, while null or text makes
        // Float.parseFloat throw. The pay listener ignores both outcomes, so no pay event reaches
        // the game.
        mCenter.pay(mActivity, Float.parseFloat(amount), productName,serverId,
                roleId, cpOrderId, customInfo, new PayListener() {
                    @Override
                    public void paySuccessed(String error, String flag) {

                    }

                    @Override
                    public void payGoBack() {

                    }
                });
        return null;
    }

    @Override
    protected String openQuestion(HashMap<String, Object> params) {
        return null;
    }

    @Override
    protected String openRenZheng(HashMap<String, Object> params) {
        return null;
    }

    @Override
    protected String openSVIP(HashMap<String, Object> params) {
        return null;
    }

    @Override
    protected String openTempSession(HashMap<String, Object> params) {
        return null;
    }

    @Override
    protected String sdkExitGame(HashMap<String, Object> params) {
        Log.d(TAG, "enter sdkExitGame");
        // Choosing the leave button finishes the activity and then ends the process with
        // System.exit(0); the cancel button only closes the dialog.
        dialogWithButton("您真的忍心离开我吗？", "残忍离开", new OnDialogClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
                System.exit(0);
            }
        });
        return null;
    }

    @Override
    protected String sdkSetRoleWithParams(HashMap<String, Object> params) {
        Log.d(TAG, "enter sdkSetRoleWithParams");
        roleId = (String) params.get("roleId");
        roleName = (String) params.get("roleName");
        roleLevel = (String) params.get("roleLevel");
        serverId = (String) params.get("zoneId");
        serverName = (String) params.get("zoneName");
        roleCreateTime = (String) params.get("roleCTime");

        // The report is sent only when emulator detection in GameApp flagged the device and no
        // report has gone out since the last init or logout.
        if (isEnterServer && EmulatorModel.isIsemu()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Network work runs on a new thread to stay off the UI thread, and the
                    // callback clears isEnterServer from that thread.
                    String url = sdkServer + "sdkapi.php";
                    HashMap<String, String> signParams = new HashMap<String, String>();
                    signParams.put("ac", "logindata");
                    signParams.put("uid", userID);
                    signParams.put("appid", String.valueOf(mAppId));
                    signParams.put("serverid", serverId);
                    signParams.put("servername", serverName);
                    signParams.put("roleid", roleId);
                    signParams.put("rolename", roleName);
                    // The device id and the emulator details saved by GameApp are sent along with
                    // the user and role fields.
                    signParams.put("androidid", getDeviceID(mActivity));
                    signParams.put("hardware", EmulatorModel.getInfo());
                    HttpUtils.makeRequest(url, signParams, new IResponseCallBack() {
                        @Override
                        public void onCheckSuccess(String deviceID) {
                            Log.i(TAG, "onCheckSuccess: " + deviceID);
                            isEnterServer = false;
                        }

                        @Override
                        public void onCheckFailed(String result) {
                            Log.i(TAG, "onCheckFailed: " + result);
                            isEnterServer = false;
                        }
                    });
                }
            }).start();
        }

        // roleLevel must be an integer string. Level 1 counts as a newly created role and is
        // reported to the three helpers before the usual level-up and role submission.
        if (Integer.parseInt(roleLevel) == 1) {
            //角色创建角色
            TDADUtils.onCreateRole(roleName);
            UMUtils.onCreateRole(roleName,serverId);
            RangerUtils.onCreateRole(roleId);
        }

        //角色升级
        UMUtils.onLvlUp(roleLevel);
        //角色数据提交
        // 区服ID，区服名称，角色ID，角色名称，角色等级，角色创建时间
        mCenter.submitRoleInfo(serverId, serverName, roleId, roleName, roleLevel, roleCreateTime);

        return null;
    }

    /**
     * @param message     显示的内容
     * @param sureContent 确定按钮文案
     * @param listener    确定按钮回调
     */
    private void dialogWithButton(String message, String sureContent, final OnDialogClickListener listener) {
        // Layout and view ids are looked up by name at runtime, so the host app must ship an
        // exit_dialog layout with dialog_btn_sure and dialog_btn_cancel buttons; only the content
        // text view is null-checked.
        View view = LayoutInflater.from(mActivity).inflate(mActivity.getResources().getIdentifier("exit_dialog", "layout",
                mActivity.getPackageName()), null);
        TextView dialogContent = (TextView) view.findViewById(mActivity.getResources().getIdentifier(
                "dialog_content", "id", mActivity.getPackageName()));
        Button dialogBtnSure = (Button) view.findViewById(mActivity.getResources().getIdentifier(
                "dialog_btn_sure", "id", mActivity.getPackageName()));
        Button dialogBtnCancel = (Button) view.findViewById(mActivity.getResources().getIdentifier(
                "dialog_btn_cancel", "id", mActivity.getPackageName()));
        if (dialogContent != null) {
            dialogContent.setText(message);
        }
        dialogBtnSure.setText(sureContent);
        dialogBtnCancel.setText("再玩一会");
        final Dialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show();
        // setContentView is called after show, which replaces the alert's default content with the
        // inflated layout.
        dialog.setContentView(view);
        dialogBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogBtnSure.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dialog is dismissed.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    private String getDeviceID(Context mContext){
        // Reads the ANDROID_ID setting, which is used as the device identifier in the emulator
        // report.
        return Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
