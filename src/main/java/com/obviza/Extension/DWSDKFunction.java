/*
 * Connects game-script calls to the PPGame SDK. Each overridden handler reads string parameters
 * from a map, drives login, logout, role reports, payment or exit on the current activity, and
 * returns null. Results go back to the game as PayInit, PayLogin and PayLogout events through
 * disPatchEventWithParams. One singleton holds shared state: the role fields stored by
 * sdkSetRoleWithParams and reused by sdkPayWithParams, the user id and name set at login, and
 * flags that control initialization and the background reports posted to the SDK server.
 * sdkInitializeWithParams must run first, because it registers the user listener and records the
 * app id.
 */
package com.obviza.Extension;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.adobe.air.BaseFunction;
import com.adobe.air.EmulatorModel;
import com.obviza.sdk.HttpUtils;
import com.obviza.sdk.IResponseCallBack;
import com.obviza.ppsdk.PPGame;
import com.obviza.ppsdk.listener.PPGamePayListener;
import com.obviza.ppsdk.listener.PPGameUserListener;
import com.obviza.ppsdk.model.PPGameAppInfo;
import com.obviza.ppsdk.model.PPGameOrderInfo;
import com.obviza.ppsdk.model.PPGameRoleInfo;
import com.obviza.ppsdk.model.PPGameUserInfo;
import com.obviza.sdk.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DWSDKFunction extends BaseFunction {

    private static final String TAG = "DWSDKFunction";
    /**
     * Role and server values from the latest sdkSetRoleWithParams call. They stay null until that
     * call, and sdkPayWithParams copies them into each order.
     */
    private String serverId, serverName, roleId,roleName,roleLevel, roleCreateTime;
    /**
     * isInitSuccess is set from outside through setInitSuccess. While isPermissioning or
     * isShowPrivacy is true, sdkInitializeWithParams does not start PPGame init. isEnterServer is
     * true after init or logout and becomes false once a createrole or logindata request answers;
     * it decides whether sdkSetRoleWithParams sends the logindata report.
     */
    private Boolean isInitSuccess = false,isEnterServer = true, isPermissioning = false, isShowPrivacy = false;
    private String mAppId = "";
    /**
     * Set once the game has called sdkInitializeWithParams, which lets setInitSuccess dispatch
     * PayInit itself.
     */
    private Boolean gameInitCalled = false;
    /**
     * Base URL; both reports append sdkapi.php and choose the action with the ac parameter.
     */
    private String sdkServer = "https://api.gamesdk.example/";
    /**
     * Filled by the loginSuccess callback and sent in both reports; both hold empty strings until
     * a login succeeds.
     */
    private String userID = "";
    private String userName = "";

    public static DWSDKFunction getInstance() {
        return DWSDKFunctionHandler.instance;
    }

    private static class DWSDKFunctionHandler {

        private static final DWSDKFunction instance = new DWSDKFunction();
    }

    private DWSDKFunction() {

    }

    /**
     * The open* handlers do nothing on this platform and return null.
     */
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

    /**
     * Records the app id and registers the user listener, replacing any earlier one on each call.
     * If the SDK has already finished initializing, PayInit is reported at once. Otherwise PPGame
     * init starts, unless a privacy or permission step is in progress; in that case nothing starts
     * here, and a later setInitSuccess(true) dispatches PayInit because gameInitCalled is now
     * true.
     */
    @Override
    protected String sdkInitializeWithParams(HashMap<String, Object> map) {
        Log.d(TAG, "enter sdkInitializeWithParams");
        gameInitCalled = true;
        isEnterServer = true;
        mAppId = (String) map.get("gameAppId");

        PPGame.getInstance().setGameUserListener(new PPGameUserListener() {
            @Override
            public void loginSuccess(PPGameUserInfo ppGameUserInfo) {
                LogUtil.e(TAG, "loginSuccess");
                userID = ppGameUserInfo.getUid();
                userName = ppGameUserInfo.getUserName();
                HashMap<String, Object> p_map = new HashMap<>();
                p_map.put("code", "1");
                p_map.put("msg", "登录成功!");
                p_map.put("userId", ppGameUserInfo.getUid());
                p_map.put("token", ppGameUserInfo.getSessionID());
                // The phone-check flag is turned into a string by concatenation, whatever its
                // type.
                p_map.put("ischeck", ""+ppGameUserInfo.getIsCheckPhone());
                disPatchEventWithParams("PayLogin", p_map);
            }

            @Override
            public void loginCancel(String s) {
                LogUtil.e(TAG, "loginCancel:" + s);
            }

            @Override
            public void logout() {
                LogUtil.e(TAG, "logout");
                HashMap<String, Object> p_map = new HashMap<>();
                p_map.put("code", "1");
                p_map.put("msg", "用户注销登录!");
                disPatchEventWithParams("PayLogout", p_map);
            }
        });

        if (isInitSuccess) {
            HashMap<String, Object> p_map = new HashMap<>();
            Log.e(TAG, "initSuccessed");
            p_map.put("code", "1");
            p_map.put("msg", "初始化成功!");
            disPatchEventWithParams("PayInit", p_map);
        }else if (!isShowPrivacy && !isPermissioning) {
            PPGameAppInfo gameAppInfo = new PPGameAppInfo();
            gameAppInfo.setAppId(mAppId);
            PPGame.getInstance().init(mActivity,gameAppInfo,null);
        }
        return null;
    }

    /**
     * The login result arrives later, in the listener registered by sdkInitializeWithParams.
     */
    @Override
    protected String sdkLogin(HashMap<String, Object> map) {
        Log.d(TAG, "enter sdkLogin");
        PPGame.getInstance().login(mActivity);
        return null;
    }

    @Override
    protected String sdkLogout(HashMap<String, Object> map) {
        Log.d(TAG, "enter sdkLogout");
        PPGame.getInstance().logout(mActivity);
        // Makes the next sdkSetRoleWithParams eligible to send the logindata report again.
        isEnterServer = true;
        return null;
    }

    /**
     * Reports role creation to PPGame, then posts a createrole request with the user, role and
     * device identifiers on a new thread so the network call does not block the caller. Both
     * callbacks clear isEnterServer, on success or failure. Once the answer arrives,
     * sdkSetRoleWithParams skips logindata until the next logout or initialization.
     */
    @Override
    protected String sdkCreateRole(HashMap<String, Object> map) {
        Log.d(TAG, "enter sdkCreateRole");
        // These values go into locals, not the role fields, so sdkPayWithParams does not see them.
        final String zoneId = (String) map.get("zoneId");
        final String roleId = (String) map.get("roleId");
        final String roleName = (String) map.get("userName");

        PPGameRoleInfo roleInfo = new PPGameRoleInfo();
        roleInfo.setServerId(zoneId);
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        // create-role report
        roleInfo.setInfoType(-100);
        PPGame.getInstance().setGameRoleInfo(mActivity, roleInfo);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = sdkServer + "sdkapi.php";
                HashMap<String, String> params = new HashMap<>();
                params.put("ac", "createrole");
                params.put("uid", userID);
                params.put("username", userName);
                params.put("appid", String.valueOf(mAppId));
                params.put("serverid", zoneId);
                params.put("roleid", roleId);
                params.put("rolename", roleName);
                params.put("oaid", PPGame.getInstance().getOAID(mActivity));
                params.put("androidid", PPGame.getInstance().getAndroidID(mActivity));
                params.put("os_version", Build.VERSION.SDK_INT+"");
                params.put("imei", PPGame.getInstance().getDeviceID(mActivity));
                
                HttpUtils.makeRequest(url, params, new IResponseCallBack() {
                    @Override
                    public void onCheckSuccess(String result) {
                        Log.i(TAG, "onCheckSuccess: " + result);
                        isEnterServer = false;
                    }
                    @Override
                    public void onCheckFailed(String errormsg) {
                        Log.i(TAG, "onCheckFailed: " + errormsg);
                        isEnterServer = false;
                    }
                });
            }
        }).start();
        return null;
    }

    /**
     * Stores the role fields for later payments and reports entering the server to PPGame. The
     * logindata request, which carries hardware details from EmulatorModel, is posted only while
     * isEnterServer is true and EmulatorModel.isIsemu() returns true; its callbacks clear
     * isEnterServer.
     */
    @Override
    protected String sdkSetRoleWithParams(HashMap<String, Object> map) {
        Log.d(TAG, "enter sdkSetRoleWithParams");
        roleId = (String) map.get("roleId");
        roleName = (String) map.get("roleName");
        roleLevel = (String) map.get("roleLevel");
        serverId = (String) map.get("zoneId");
        serverName = (String) map.get("zoneName");
        roleCreateTime = (String) map.get("roleCTime");
        if(isEnterServer && EmulatorModel.isIsemu()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = sdkServer + "sdkapi.php";
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ac", "logindata");
                    params.put("uid", userID);
                    params.put("username", userName);
                    params.put("appid", String.valueOf(mAppId));
                    // The thread reads the fields when it runs, so another sdkSetRoleWithParams
                    // call made before that can change what is sent.
                    params.put("serverid", serverId);
                    params.put("servername", serverName);
                    params.put("roleid", roleId);
                    params.put("rolename", roleName);
                    params.put("androidid", PPGame.getInstance().getAndroidID(mActivity));
                    params.put("oaid", PPGame.getInstance().getOAID(mActivity));
                    params.put("hardware", EmulatorModel.getInfo());
                    
                    HttpUtils.makeRequest(url, params, new IResponseCallBack() {
                        @Override
                        public void onCheckSuccess(String result) {
                            Log.i(TAG, "onCheckSuccess: " + result);
                            isEnterServer = false;
                        }

                        @Override
                        public void onCheckFailed(String errormsg) {
                            Log.i(TAG, "onCheckFailed: " + errormsg);
                            isEnterServer = false;
                        }
                    });
                }
            }).start();
        }
        PPGameRoleInfo roleInfo = new PPGameRoleInfo();
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleLevel(roleLevel);
        // roleCTime must be a decimal number string. For null or text such as "abc", Long.valueOf
        // throws NumberFormatException, and by then the logindata thread may already have started.
        roleInfo.setRoleCreationTime(Long.valueOf(roleCreateTime));
        // enter-server report
        roleInfo.setInfoType(-200);
        PPGame.getInstance().setGameRoleInfo(mActivity, roleInfo);
        return null;
    }

    /**
     * Builds an order from the stored role fields and the payment parameters, then starts PPGame
     * payment; the pay listener ignores the result.
     */
    @Override
    protected String sdkPayWithParams(HashMap<String, Object> map) {
        Log.d(TAG, "enter sdkPayWithParams");
        String cpOrderId  = (String) map.get("cpOrderId");
        String customInfo = (String) map.get("customInfo");
        String amount = (String) map.get("amount");
        String productName = (String) map.get("productName");
        
        PPGameOrderInfo orderInfo = new PPGameOrderInfo();
        orderInfo.setServerId(serverId);
        orderInfo.setServerName(serverName);
        orderInfo.setRoleId(roleId);
        orderInfo.setRoleName(roleName);
        orderInfo.setRoleLevel(roleLevel);
        orderInfo.setCpOrderID(cpOrderId);
        // The amount string is multiplied by 100, so "6" is sent as 600; a value such as "6.5" or
        // null makes Integer.parseInt throw.
        orderInfo.setAmount(Integer.parseInt(amount) * 100);
        orderInfo.setProductName(productName);
        orderInfo.setGameExtraInfo(customInfo);

        PPGame.getInstance().pay(mActivity, orderInfo, new PPGamePayListener() {
            @Override
            public void payFinish(String result) {
            }
        });
        return null;
    }

    @Override
    protected String sdkExitGame(HashMap<String, Object> map) {
        Log.d(TAG, "enter sdkExitGame");
        PPGame.getInstance().exit(mActivity);
        return null;
    }

    // 获取Assets目录配置文件
    private JSONObject getAssetsConfig() {
        // If reading fails, the fallback text returned by readAssetsTxt is not JSON, so the
        // JSONException is caught and null is returned.
        String fileName = "assets/config/config";
        // 读取
        String returnStr = readAssetsTxt(mActivity, fileName);
        JSONObject jsonObject = null;
        try {
            // 解析读取到的信息
            jsonObject = new JSONObject(returnStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // 读取Assets文件
    private String readAssetsTxt(Context context, String fileName) {
        try {
            // The opened asset name is fileName plus ".txt"; the whole content is then decoded as
            // UTF-8.
            InputStream is = context.getAssets().open(fileName + ".txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String text = new String(buffer, "utf-8");
            return text;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On IOException the caller gets this fixed error message in place of the file's text.
        return "读取错误，请检查文件名";
    }
    
    /**
     * Dispatches PayInit only if the game has already called sdkInitializeWithParams; otherwise
     * that method dispatches it later. No dispatch happens when success is false or null.
     */
    public void setInitSuccess(Boolean success) {
        isInitSuccess = success;
        if(gameInitCalled && Boolean.TRUE.equals(success)) {
            HashMap<String, Object> p_map = new HashMap<>();
            Log.e(TAG, "initSuccessed");
            p_map.put("code", "1");
            p_map.put("msg", "初始化成功!");
            disPatchEventWithParams("PayInit", p_map);
        }
    }
    
    /**
     * A true value here or from setShowPrivacy stops sdkInitializeWithParams from calling PPGame
     * init; clearing either flag does not start init by itself.
     */
    public void setPermissioning(Boolean permissioning) {
        isPermissioning = permissioning;
    }
    
    public void setShowPrivacy(Boolean showPrivacy) {
        isShowPrivacy = showPrivacy;
    }
}
