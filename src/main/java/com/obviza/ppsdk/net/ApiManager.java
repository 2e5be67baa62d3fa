/*
 * Sends the SDK's init, account, verification-code, role and order requests to one endpoint, then
 * turns the JSON replies into shared state and listener callbacks. Each method merges
 * HttpManager's device, app and cooperation fields into its payload. It then sends one of two
 * shapes: a whole JSON object passed through StringUtil.toEncode into a single "params" field, or
 * plain form fields that carry those common fields as an "extInfo" JSON string. On success, the
 * RequestListener callbacks pass a numeric code and a payload on to the caller's listener; on
 * failure, they forward the server message and error code. getLoginKey fills the global SDK config
 * and reports the init result to PPSDKCore, onLogin sets Constant.CURRENT_USER, and the bind,
 * real-name, role and order calls read that user's session id, so they rely on an earlier
 * successful login.
 */
package com.obviza.ppsdk.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.obviza.ppsdk.constant.Config;
import com.obviza.ppsdk.constant.Constant;
import com.obviza.ppsdk.core.PPSDKCore;
import com.obviza.ppsdk.db.UserDao;
import com.obviza.ppsdk.listener.internal.OnRequestFinishedListener;
import com.obviza.ppsdk.model.PPGameOrderInfo;
import com.obviza.ppsdk.model.PPGameRoleInfo;
import com.obviza.ppsdk.model.internal.SDKConfig;
import com.obviza.ppsdk.model.internal.UserInfo;
import com.obviza.ppsdk.tracking.PPTracking;
import com.obviza.ppsdk.utils.DeviceUtil;
import com.obviza.sdk.LogUtil;
import com.obviza.ppsdk.utils.StringUtil;
import com.obviza.ppsdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields beyond TAG; the state it shares lives in Constant,
 * Config and the HttpManager singleton.
 */
public class ApiManager {

    /**
     * Prefix joined to log text with no separator, so a message "x" is logged as "ApiManagerx".
     */
    private static final String TAG = "ApiManager";

    /**
     * Init request with no listener argument: results reach callers only through PPSDKCore, as
     * init success from dealSDKConfig or init failure from onFailure.
     */
    public static void getLoginKey(Context context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ac", "getloginkey");
        // Epoch milliseconds written as a decimal string rather than a JSON number.
        jsonObject.addProperty("time", Long.toString(System.currentTimeMillis()));


        // The common blocks are merged into the same top-level object as "ac", so everything
        // travels inside the single encoded value built next.
        HttpManager.getInstance().addCommonDeviceInfo(jsonObject);
        HttpManager.getInstance().addCommonAppInfo(jsonObject);
        HttpManager.getInstance().addCommonCoopInfo(jsonObject);


        // The action name is not sent as a plain field here; it is only inside this encoded
        // "params" value.
        String paramJsonParamsEncrypted = StringUtil.toEncode(jsonObject.toString());

        Map<String, String> params = new HashMap<>();
        params.put("params", paramJsonParamsEncrypted);
        HttpManager.getInstance().post(context, "https://api.sdkservice.example/sdkapi.php", params, "", false, new RequestListener() {
            @Override
            public void onSuccess(JsonObject jsonObject1) {
                LogUtil.e(TAG + jsonObject1.toString());
                // dealSDKConfig also fires the init-success notification, so both init outcomes
                // come from this request's two callbacks.
                dealSDKConfig(jsonObject1);
            }

            @Override
            public void onFailure(int nErrCode, String sErrMsg) {
                LogUtil.e(TAG + sErrMsg);
                // nErrCode + "" turns the int into text, so a code of 500 reaches PPSDKCore as
                // "500".
                PPSDKCore.getInstance().notifyInitFailed(nErrCode + "", sErrMsg);
            }
        });
    }


    /**
     * One-tap registration with a caller-chosen name and password. On success, the account is
     * saved through UserDao and the listener gets code 3. Constant.CURRENT_USER is left unchanged,
     * so a later login is still needed for session-based calls.
     */
    public static void onQucikRegist(Context context, String userName, String userPwd, OnRequestFinishedListener onRequestFinishedListener) {
        LogUtil.e("onQucikRegist:" + userName);

        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("username", userName);
        userInfo.addProperty("password", userPwd);
        userInfo.addProperty("ostype", "android");
        userInfo.addProperty("registType", "1");


        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ac", "reg");
        jsonObject.add("userInfo", userInfo);


        HttpManager.getInstance().addCommonDeviceInfo(jsonObject);
        HttpManager.getInstance().addCommonAppInfo(jsonObject);
        HttpManager.getInstance().addCommonCoopInfo(jsonObject);

        String paramJsonParamsEncrypted = StringUtil.toEncode(jsonObject.toString());

        Map<String, String> params = new HashMap<>();
        params.put("params", paramJsonParamsEncrypted);
        HttpManager.getInstance().post(context, "https://api.sdkservice.example/sdkapi.php", params, "注册中", true, new RequestListener() {
            @Override
            public void onSuccess(JsonObject jsonObject1) {
                // "uid" is read as a string and must be present in the reply for the rest of this
                // callback to run.
                String uid = jsonObject1.get("uid").getAsString();
                ToastUtil.showShort(context, "注册成功");
                // The local account record is written before the listener is told, so a listener
                // that reads UserDao already sees the new account.
                UserDao.getInstance(context).add(uid, userName, userPwd);
                //callBack
                UserInfo userInfo = new UserInfo();
                userInfo.setUid(uid);
                userInfo.setUserName(userName);
                userInfo.setPassword(userPwd);
                // The UserInfo carries uid, name and password but no session id.
                onRequestFinishedListener.onSuccess(3, userInfo);
            }

            @Override
            public void onFailure(int nErrCode, String sErrMsg) {
                // The listener is called first, with the message before the code, then the toast
                // and log follow.
                onRequestFinishedListener.onError(sErrMsg, nErrCode);
                ToastUtil.showShort(context, "快速注册失败：" + sErrMsg);
                LogUtil.e("注册失败:" + sErrMsg);
            }
        });

    }

    /**
     * Password login. On success, the reply's uid, session id and the two status flags become the
     * current user, and the listener gets code 0 with that UserInfo.
     */
    public static void onLogin(Context context, String userName, String userPwd, OnRequestFinishedListener onRequestFinishedListener) {
        LogUtil.e("onLogin:" + userName);

        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("username", userName);
        userInfo.addProperty("password", userPwd);


        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ac", "login");
        jsonObject.add("userInfo", userInfo);


        HttpManager.getInstance().addCommonDeviceInfo(jsonObject);
        HttpManager.getInstance().addCommonAppInfo(jsonObject);
        HttpManager.getInstance().addCommonCoopInfo(jsonObject);

        String paramJsonParamsEncrypted = StringUtil.toEncode(jsonObject.toString());

        Map<String, String> params = new HashMap<>();
        params.put("params", paramJsonParamsEncrypted);
        HttpManager.getInstance().post(context, "https://api.sdkservice.example/sdkapi.php", params, "登录中", true, new RequestListener() {
            @Override
            public void onSuccess(JsonObject jsonObject1) {
                String uid = jsonObject1.get("uid").getAsString();

                String sessionid = jsonObject1.get("sessionid").getAsString();
                int ischeck = jsonObject1.get("ischeck").getAsInt();//是否绑定手机
                int isidcard = jsonObject1.get("isidcard").getAsInt();//是否已实名认证

                // update stores the new session id with the credentials. The UserInfo built below
                // gets no password, unlike the one returned by the registration callbacks.
                UserDao.getInstance(context).update(uid, userName, userPwd, sessionid);
                UserInfo userInfo = new UserInfo();
                userInfo.setUid(uid);
                userInfo.setUserName(userName);
                userInfo.setSessionid(sessionid);
                userInfo.setIsBindPhone(ischeck);
                userInfo.setIsShiMing(isidcard);
                // Global current user read by onBindPhoneGetCode, onBindPhone, onRealName,
                // submitRole and makeOrder; each successful login replaces it.
                Constant.CURRENT_USER = userInfo;
                onRequestFinishedListener.onSuccess(0, userInfo);
            }

            @Override
            public void onFailure(int nErrCode, String sErrMsg) {
                onRequestFinishedListener.onError(sErrMsg, nErrCode);
                ToastUtil.showShort(context, "登录失败：" + sErrMsg);
                LogUtil.e("登录失败:" + sErrMsg);
            }
        });
    }


    /**
     * Asks for a phone-registration code using plain form fields with type "3", and puts the
     * number in both "username" and "email". onForgetPwdGetCode differs only in type "7" and its
     * failure text.
     */
    public static void onPhoneRegistGetCode(Context context, String phoneNum, OnRequestFinishedListener onRequestFinishedListener) {
        LogUtil.e("onPhoneRegistGetCode:" + phoneNum);

        // The common fields go into a separate object and are sent as the "extInfo" string, not
        // merged into the top level as in the encoded requests.
        JsonObject extInfo = new JsonObject();
        HttpManager.getInstance().addCommonDeviceInfo(extInfo);
        HttpManager.getInstance().addCommonAppInfo(extInfo);
        HttpManager.getInstance().addCommonCoopInfo(extInfo);

        Map<String, String> params = new HashMap<>();
        params.put("ac", "checkcode");
        params.put("username", phoneNum);
        params.put("email", phoneNum);
        params.put("type", "3");
        params.put("extInfo", extInfo.toString());


        HttpManager.getInstance().post(context, "https://api.sdkservice.example/sdkapi.php", params, "获取验证码中", true, new RequestListener() {
            @Override
            public void onSuccess(JsonObject jsonObject1) {
                ToastUtil.showShort(context, "验证码发送成功！");
                // Code 1 with a text message is the success pair shared by every code request and
                // by onRealName.
                onRequestFinishedListener.onSuccess(1, "验证码发送成功！");
            }

            @Override
            public void onFailure(int nErrCode, String sErrMsg) {
                onRequestFinishedListener.onError(sErrMsg, nErrCode);
                ToastUtil.showShort(context, "手机注册获取验证码失败：" + sErrMsg);
                LogUtil.e("手机注册获取验证码失败:" + sErrMsg);
            }
        });
    }

    /**
     * Phone registration with the code from onPhoneRegistGetCode. It uses action "reg_phone" and
     * adds "code" to userInfo, and otherwise matches onQucikRegist, including local storage and
     * listener code 3.
     */
    public static void onPhoneRegist(Context context, String userName, String userPwd, String code, OnRequestFinishedListener onRequestFinishedListener) {
        LogUtil.e("onPhoneRegist:" + userName);

        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("username", userName);
        userInfo.addProperty("password", userPwd);
        userInfo.addProperty("code", code);
        userInfo.addProperty("registType", "1");
        userInfo.addProperty("ostype", "android");


        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ac", "reg_phone");
        jsonObject.add("userInfo", userInfo);


        HttpManager.getInstance().addCommonDeviceInfo(jsonObject);
        HttpManager.getInstance().addCommonAppInfo(jsonObject);
        HttpManager.getInstance().addCommonCoopInfo(jsonObject);

        String paramJsonParamsEncrypted = StringUtil.toEncode(jsonObject.toString());

        Map<String, String> params = new HashMap<>();
        params.put("params", paramJsonParamsEncrypted);
        HttpManager.getInstance().post(context, "https://api.sdkservice.example/sdkapi.php", params, "注册中", true, new RequestListener() {
            @Override
            public void onSuccess(JsonObject jsonObject1) {
                String uid = jsonObject1.get("uid").getAsString();
                ToastUtil.showShort(context, "注册成功");
                UserDao.getInstance(context).add(uid, userName, userPwd);
                //callBack
                UserInfo userInfo = new UserInfo();
                userInfo.setUid(uid);
                userInfo.setUserName(userName);
                userInfo.setPassword(userPwd);
                onRequestFinishedListener.onSuccess(3, userInfo);
            }

            @Override
            public void onFailure(int nErrCode, String sErrMsg) {
                onRequestFinishedListener.onError(sErrMsg, nErrCode);
                ToastUtil.showShort(context, "手机注册失败：" + sErrMsg);
                LogUtil.e("手机注册失败:" + sErrMsg);
            }
        });

    }

    /**
     * Code request for password recovery. It uses type "7"; its success toast and listener call
     * match onPhoneRegistGetCode.
     */
    public static void onForgetPwdGetCode(Context context, String phoneNum, OnRequestFinishedListener onRequestFinishedListener) {
        LogUtil.e("onForgetPwdGetCode:" + phoneNum);

        JsonObject extInfo = new JsonObject();
        HttpManager.getInstance().addCommonDeviceInfo(extInfo);
        HttpManager.getInstance().addCommonAppInfo(extInfo);
        HttpManager.getInstance().addCommonCoopInfo(extInfo);

        Map<String, String> params = new HashMap<>();
        params.put("ac", "checkcode");
        params.put("username", phoneNum);
        params.put("email", phoneNum);
        params.put("type", "7");
        params.put("extInfo", extInfo.toString());


        HttpManager.getInstance().post(context, "https://api.sdkservice.example/sdkapi.php", params, "获取验证码中", true, new RequestListener() {
            @Override
            public void onSuccess(JsonObject jsonObject1) {
                ToastUtil.showShort(context, "验证码发送成功！");
                onRequestFinishedListener.onSuccess(1, "验证码发送成功！");
            }

            @Override
            public void onFailure(int nErrCode, String sErrMsg) {
                onRequestFinishedListener.onError(sErrMsg, nErrCode);
                ToastUtil.showShort(context, "获取验证码失败：" + sErrMsg);
                LogUtil.e("获取验证码失败:" + sErrMsg);
            }
        });
    }


    //步骤1：根据帐号+收到的验证码重置密码
    public static void onFindPwd(Context context, String phoneNum, String code, OnRequestFinishedListener onRequestFinishedListener) {
        // First reset step: "step" "1" sends the code and number to be checked. Success passes
        // code 2 with an empty string and shows no toast, leaving the next move to the caller.
        LogUtil.e("onFindPwd:" + phoneNum);

        JsonObject extInfo = new JsonObject();
        HttpManager.getInstance().addCommonDeviceInfo(extInfo);
        HttpManager.getInstance().addCommonAppInfo(extInfo);
        HttpManager.getInstance().addCommonCoopInfo(extInfo);

        Map<String, String> params = new HashMap<>();
        params.put("ac", "reset");
        params.put("checkcode", code);
        params.put("email", phoneNum);
        params.put("step", "1");
        params.put("extInfo", extInfo.toString());


        HttpManager.getInstance().post(context, "https://api.sdkservice.example/sdkapi.php", params, "重置密码中", true, new RequestListener() {
            @Override
            public void onSuccess(JsonObject jsonObject1) {
                // The reply body is ignored; only the callback choice carries the result.
                onRequestFinishedListener.onSuccess(2, "");
            }

            @Override
            public void onFailure(int nErrCode, String sErrMsg) {
                onRequestFinishedListener.onError(sErrMsg, nErrCode);
                ToastUtil.showShort(context, "找回密码失败：" + sErrMsg);
                LogUtil.e("找回密码失败:" + sErrMsg);
            }
        });
    }

    /**
     * Second reset step: same action and code, now with the new password sent twice as "password"
     * and "password2" and no "step" field. Success passes code 0 and a text message.
     */
    public static void onFindPwdStepTwo(Context context, String phoneNum, String pwd, String code, OnRequestFinishedListener onRequestFinishedListener) {
        LogUtil.e("onFindPwdStepTwo:" + phoneNum);

        JsonObject extInfo = new JsonObject();
        HttpManager.getInstance().addCommonDeviceInfo(extInfo);
        HttpManager.getInstance().addCommonAppInfo(extInfo);
        HttpManager.getInstance().addCommonCoopInfo(extInfo);

        Map<String, String> params = new HashMap<>();
        params.put("ac", "reset");
        params.put("checkcode", code);
        params.put("email", phoneNum);
        params.put("password", pwd);
        params.put("password2", pwd);
        params.put("extInfo", extInfo.toString());


        HttpManager.getInstance().post(context, "https://api.sdkservice.example/sdkapi.php", params, "重置密码中", true, new RequestListener() {
            @Override
            public void onSuccess(JsonObject jsonObject1) {
                onRequestFinishedListener.onSuccess(0, "重置密码成功！");
            }

            @Override
            public void onFailure(int nErrCode, String sErrMsg) {
                onRequestFinishedListener.onError(sErrMsg, nErrCode);
                ToastUtil.showShort(context, "重置密码失败：" + sErrMsg);
                LogUtil.e("重置密码失败:" + sErrMsg);
            }
        });
    }


    /*
    获取绑定手机用的验证码
     */
    public static void onBindPhoneGetCode(Context context, String phoneNum, OnRequestFinishedListener onRequestFinishedListener) {
        // Reads the name and session id from Constant.CURRENT_USER, so onLogin must have succeeded
        // first. Type "2" is used here, versus "3" and "7" in the registration and recovery code
        // requests, and this one is sent encoded.
        LogUtil.e("onBindPhoneGetCode:" + phoneNum);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ac", "checkcode");
        jsonObject.addProperty("username", Constant.CURRENT_USER.getUserName());
        jsonObject.addProperty("sessionid", Constant.CURRENT_USER.getSessionid());
        jsonObject.addProperty("email", phoneNum);
        // Config.gameAppInfo must already hold the game's app info, because its app id is read
        // directly.
        jsonObject.addProperty("appid", Config.gameAppInfo.getAppId());
        jsonObject.addProperty("type", "2");

        HttpManager.getInstance().addCommonDeviceInfo(jsonObject);
        HttpManager.getInstance().addCommonAppInfo(jsonObject);
        HttpManager.getInstance().addCommonCoopInfo(jsonObject);

        String paramJsonParamsEncrypted = StringUtil.toEncode(jsonObject.toString());

        Map<String, String> params = new HashMap<>();
        params.put("params", paramJsonParamsEncrypted);
        HttpManager.getInstance().post(context, "https://api.sdkservice.example/sdkapi.php", params, "获取验证码中", true, new RequestListener() {
            @Override
            public void onSuccess(JsonObject jsonObject1) {
                ToastUtil.showShort(context, "验证码发送成功！");
                onRequestFinishedListener.onSuccess(1, "验证码发送成功！");
            }

            @Override
            public void onFailure(int nErrCode, String sErrMsg) {
                onRequestFinishedListener.onError(sErrMsg, nErrCode);
                ToastUtil.showShort(context, "获取验证码失败：" + sErrMsg);
                LogUtil.e("获取验证码失败:" + sErrMsg);
            }
        });
    }

    /*
    	给已登录的用户帐号绑定手机,传入用户帐号信息、短信验证码、手机号等信息
     */
    public static void onBindPhone(Context context, String phoneNum, String code, OnRequestFinishedListener onRequestFinishedListener) {
        // Binds using plain form fields: the current user's name and session id, the code from
        // onBindPhoneGetCode, and the same type "2". Success passes code 2 with an empty string.
        LogUtil.e("onBindPhone:" + phoneNum);

        JsonObject extInfo = new JsonObject();
        HttpManager.getInstance().addCommonDeviceInfo(extInfo);
        HttpManager.getInstance().addCommonAppInfo(extInfo);
        HttpManager.getInstance().addCommonCoopInfo(extInfo);

        Map<String, String> params = new HashMap<>();
        params.put("ac", "bindaccount");
        params.put("username", Constant.CURRENT_USER.getUserName());
        params.put("code", code);
        params.put("email", phoneNum);
        params.put("sessionid", Constant.CURRENT_USER.getSessionid());
        params.put("appid", Config.gameAppInfo.getAppId());
        params.put("type", "2");
        params.put("extInfo", extInfo.toString());


        HttpManager.getInstance().post(context, "https://api.sdkservice.example/sdkapi.php", params, "绑定手机中", true, new RequestListener() {
            @Override
            public void onSuccess(JsonObject jsonObject1) {
                // No toast on success, unlike the failure path, so any success message is left to
                // the listener.
                onRequestFinishedListener.onSuccess(2, "");
            }

            @Override
            public void onFailure(int nErrCode, String sErrMsg) {
                onRequestFinishedListener.onError(sErrMsg, nErrCode);
                ToastUtil.showShort(context, "绑定手机号失败：" + sErrMsg);
                LogUtil.e("绑定手机号失败:" + sErrMsg);
            }
        });

    }

    /*
    给已登录的用户帐号进行实名认证,主要需要传入真实姓名与真实的身份证号码.
     */
    public static void onRealName(Context context, String name, String cardID, OnRequestFinishedListener onRequestFinishedListener) {
        // Real-name check for the logged-in user, sent encoded. Besides the common device block,
        // it also adds the device id under its own "deviceID" key.
        LogUtil.e("onRealName");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ac", "idcard");
        jsonObject.addProperty("username", Constant.CURRENT_USER.getUserName());
        jsonObject.addProperty("sessionid", Constant.CURRENT_USER.getSessionid());
        jsonObject.addProperty("realname", name);
        jsonObject.addProperty("idcard", cardID);
        jsonObject.addProperty("appid", Config.gameAppInfo.getAppId());
        jsonObject.addProperty("deviceID", DeviceUtil.getDeviceID(context));

        HttpManager.getInstance().addCommonDeviceInfo(jsonObject);
        HttpManager.getInstance().addCommonAppInfo(jsonObject);
        HttpManager.getInstance().addCommonCoopInfo(jsonObject);

        String paramJsonParamsEncrypted = StringUtil.toEncode(jsonObject.toString());

        Map<String, String> params = new HashMap<>();
        params.put("params", paramJsonParamsEncrypted);
        HttpManager.getInstance().post(context, "https://api.sdkservice.example/sdkapi.php", params, "实名认证中", true, new RequestListener() {
            @Override
            public void onSuccess(JsonObject jsonObject1) {
                ToastUtil.showShort(context, "实名认证成功！");
                // Code 1 with a text message, the same pair the code requests use.
                onRequestFinishedListener.onSuccess(1, "实名认证成功！");
            }

            @Override
            public void onFailure(int nErrCode, String sErrMsg) {
                onRequestFinishedListener.onError(sErrMsg, nErrCode);
                ToastUtil.showShort(context, "实名认证失败：" + sErrMsg);
                LogUtil.e("实名认证失败:" + sErrMsg);
            }
        });
    }

    /*
    提交角色信息,主要包括服务器id、服务器名称、角色id、角色名称、角色等级与创建角色的时间
     */
    public static void submitRole(Context context, PPGameRoleInfo gameRoleInfo) {
        // Fire-and-forget role report: there is no listener, so both outcomes appear only in the
        // log.
        LogUtil.e("submitRole:" + gameRoleInfo.toString());


        JsonObject extInfo = new JsonObject();
        HttpManager.getInstance().addCommonDeviceInfo(extInfo);
        HttpManager.getInstance().addCommonAppInfo(extInfo);
        HttpManager.getInstance().addCommonCoopInfo(extInfo);


        // The raw Map stores whatever types the role getters return; only the creation time is
        // turned into text here.
        Map params = new HashMap<>();
        params.put("ac", "roleinfo");
        params.put("sessionid", Constant.CURRENT_USER.getSessionid());
        params.put("appid", Config.gameAppInfo.getAppId());
        params.put("serverid", gameRoleInfo.getServerId());
        params.put("servername", gameRoleInfo.getServerName());
        params.put("roleid", gameRoleInfo.getRoleId());
        params.put("rolename", gameRoleInfo.getRoleName());
        params.put("rolelevel", gameRoleInfo.getRoleLevel());
        // Concatenation with "" gives the creation time's plain string form.
        params.put("rolectime", gameRoleInfo.getRoleCreationTime() + "");
        params.put("extInfo", extInfo.toString());


        HttpManager.getInstance().post(context, "https://api.sdkservice.example/sdkapi.php", params, "", true, new RequestListener() {
            @Override
            public void onSuccess(JsonObject jsonObject1) {
                LogUtil.e("submitRole Success");
            }

            @Override
            public void onFailure(int nErrCode, String sErrMsg) {
                LogUtil.e("submitRole Failed:" + sErrMsg);
            }
        });
    }

    /*
        创建订单
     */
    public static void makeOrder(Context context, PPGameOrderInfo orderInfo, String payType, OnRequestFinishedListener onRequestFinishedListener) {
        // Creates an order and hands the reply to dealPayParams, which picks the listener
        // callback. On failure, only the listener and log are used, with no toast.
        LogUtil.e("makeOrder:" + orderInfo.toString());


        JsonObject extInfo = new JsonObject();
        HttpManager.getInstance().addCommonDeviceInfo(extInfo);
        HttpManager.getInstance().addCommonAppInfo(extInfo);
        HttpManager.getInstance().addCommonCoopInfo(extInfo);


        // Device identifiers go in a separate org.json object sent as "_ryinfo", alongside the
        // Gson-built extInfo.
        JSONObject jObjRyInfo = new JSONObject();
        try {
            jObjRyInfo.put("_deviceid", DeviceUtil.getDeviceID(context));

            jObjRyInfo.put("_imei", DeviceUtil.getImei(context));

            jObjRyInfo.put("_androidid", DeviceUtil.getAndroidId(context));

            jObjRyInfo.put("_oaid", DeviceUtil.getOaid(context));

            jObjRyInfo.put("_mac", DeviceUtil.getMacFromHardware(context));

            jObjRyInfo.put("_ryos", "Android");

            jObjRyInfo.put("_rydevicetype", Build.MODEL);

            jObjRyInfo.put("_ryosversion", Build.VERSION.RELEASE);


        } catch (JSONException e) {
            // A JSONException stops filling at that key, but the partly filled object is still
            // sent below.
            e.printStackTrace();
        }


        Map params = new HashMap<>();
        params.put("ac", "createorder");
        params.put("sessionid", Constant.CURRENT_USER.getSessionid());
        params.put("appid", Config.gameAppInfo.getAppId());
        params.put("productname", orderInfo.getProductName());
        params.put("serverId", orderInfo.getServerId());
        params.put("charId", orderInfo.getRoleId());
        params.put("callbackInfo", orderInfo.getGameExtraInfo());
        params.put("cporderid", orderInfo.getCpOrderID());
        // The amount is sent in yuan as text built by concatenation.
        params.put("money", orderInfo.getAmount_yuan() + "");
        params.put("payType", payType);

        params.put("_ryinfo", jObjRyInfo.toString());


        params.put("extInfo", extInfo.toString());

        // The reply body is needed, so success goes to dealPayParams instead of a direct listener
        // call.
        HttpManager.getInstance().post(context, "https://api.sdkservice.example/sdkapi.php", params, "创建订单中", false, new RequestListener() {
            @Override
            public void onSuccess(JsonObject jsonObject1) {
                LogUtil.e("makeOrder Success：" + jsonObject1.toString());
                dealPayParams(jsonObject1, orderInfo, onRequestFinishedListener);
            }

            @Override
            public void onFailure(int nErrCode, String sErrMsg) {
                LogUtil.e("makeOrder Failed:" + sErrMsg);
                // Failure reaches the listener with the server message and code unchanged.
                onRequestFinishedListener.onError(sErrMsg, nErrCode);
            }
        });
    }


    /**
     * Copies each optional key from the init reply into a new SDKConfig; a key that is absent
     * leaves that field at the SDKConfig default.
     */
    private static void dealSDKConfig(JsonObject jsonObject) {
        SDKConfig sdkConfig = new SDKConfig();
        if (jsonObject.has("oneregister"))
            sdkConfig.setOneregister(jsonObject.get("oneregister").getAsString());
        if (jsonObject.has("phoneregister"))
            sdkConfig.setPhoneregister(jsonObject.get("phoneregister").getAsString());
        if (jsonObject.has("kefu"))
            sdkConfig.setKefu(jsonObject.get("kefu").getAsString());
        if (jsonObject.has("shimingrenzheng"))
            sdkConfig.setShimingrenzheng(jsonObject.get("shimingrenzheng").getAsString());
        if (jsonObject.has("shimingtips"))
            sdkConfig.setShimingtips(jsonObject.get("shimingtips").getAsString());
        if (jsonObject.has("shimingtips2"))
            sdkConfig.setShimingtips2(jsonObject.get("shimingtips2").getAsString());
        if (jsonObject.has("kefuStr"))
            sdkConfig.setKefuStr(jsonObject.get("kefuStr").getAsString());
        if (jsonObject.has("qqgroupurl"))
            sdkConfig.setQqgroupurl(jsonObject.get("qqgroupurl").getAsString());
        // The global config is replaced before init success is announced, so code run on that
        // notification can already read the new values.
        Constant.CURRENT_SDK_CONFIG = sdkConfig;
        PPSDKCore.getInstance().notifyInitSuccess("INIT SUCCESS");
    }


    /**
     * Turns the createorder reply into listener calls. It first reads "orderid", "type" and
     * "payParams". An empty order id then gives -889, and a payParams "code" other than "200"
     * gives -890. Otherwise it passes the whole reply with code 2 for "alipay" or code 3 for
     * "wxpay".
     */
    private static void dealPayParams(JsonObject jsonObject, PPGameOrderInfo orderInfo, OnRequestFinishedListener onRequestFinishedListener) {
        String orderId = jsonObject.get("orderid").getAsString();
        String payType = jsonObject.get("type").getAsString();//支付方式

        // Tracking runs before the checks below, so orders later rejected with -889 or -890 are
        // still recorded. The amount is cut toward zero, so 6.99 yuan is tracked as 6.
        PPTracking.getInstance().onCreateOrder(orderId, Double.valueOf(orderInfo.getAmount_yuan()).intValue(), "CNY");

        JsonObject payParams = jsonObject.get("payParams").getAsJsonObject();

        LogUtil.e("dealPayParams：" + payParams.toString());

        // An empty order id ends here with -889, and no success callback follows.
        if (TextUtils.isEmpty(orderId)) {
            onRequestFinishedListener.onError("订单号为空", -889);
            LogUtil.e("makeOrder：订单号为空");
            return;
        }
        // Read with getAsString, so a numeric 200 in the reply is rendered as "200" and still
        // passes the check below.
        String payState = payParams.get("code").getAsString();//200 成功创建订单
        if (!"200".equals(payState)) {
            onRequestFinishedListener.onError("订单支付状态码错误：" + payState, -890);
            LogUtil.e("makeOrder：订单支付状态码错误" + payState);
            return;
        }
        // Each branch also needs its payment key in payParams ("payStr" or "appid"). Any other
        // type, or a missing key, returns with no listener call.
        if ("alipay".equals(payType)&&payParams.has("payStr")) {
            onRequestFinishedListener.onSuccess(2, jsonObject);
        } else if ("wxpay".equals(payType)&&payParams.has("appid")) {
            onRequestFinishedListener.onSuccess(3, jsonObject);
        }
    }
}
