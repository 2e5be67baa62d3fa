/*
 * Central singleton through which a host app sets up this SDK, logs in, pays, reports role data
 * and shows a floating overlay service. getInstance creates the one object and keeps the
 * application context. init then reads app metadata and a channel marker from the APK, builds the
 * static ConfigInfo and requests server parameters. MarketAPI replies arrive in onSuccess/onError
 * by action code and are posted to mHandle, which calls the init and login listeners on the
 * handler's thread. Session id, saved username, password and login type live in the "abc"
 * SharedPreferences file, read and written by login, checkLogin, getSessionId, logout and
 * thirdPartyLogin. init must run before login, pay, onCreate or checkLogin, because all of them
 * dereference configInfo.
 */
package com.belnedor.sdk.center;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belnedor.sdk.PayActivity;
import com.belnedor.sdk.data.ConfigInfo;
import com.belnedor.sdk.data.RoleInfo;
import com.belnedor.sdk.listener.InitListener;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.listener.LogoutListener;
import com.belnedor.sdk.listener.PayListener;
import com.belnedor.sdk.ui.TipToast;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.FloatViewService;
import com.belnedor.sdk.util.MD5;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.OverlayPermissionCompat;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.TextUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.UpdateManager;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.LoginPopWindow;
import com.belnedor.sdk.window.PayPopWindow;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MarketAPI calls pass this object as their listener, so their replies come back through onSuccess
 * and onError with an action code that selects the branch.
 */
public final class GMcenter implements ApiAsyncTask.ApiRequestListener {
    /**
     * Static application context set by the private constructor; preferences, service binding and
     * network calls use it so they do not depend on a particular Activity.
     */
    private static Context mContext;
    /**
     * Set only by onCreate with a non-null argument. The update check, pay popup, close-login
     * toasts and overlay permission prompt use it.
     */
    private Activity mActivity;
    /**
     * Raw context from the first getInstance call. checkLogin casts it to Activity when mActivity
     * is still null.
     */
    private Context mCurrentContext;
    private boolean isDoLogin;
    /**
     * Static flag set to 1 by every getInstance call and reset to 0 by onDestroy, exitGame and
     * SystemExit.
     */
    public static int isinit = 0;
    private LoginListener loginListener;
    /**
     * Becomes 1 when the handler gets a successful login message (what 1), and 0 again on logout.
     */
    private int isLogin;
    /**
     * Static, so the pay popup's dismiss callback and getPayListener both see the listener from
     * the most recent pay call or setPayListeners.
     */
    private static PayListener payListeners;
    private LogoutListener logoutListener;
    private String loginType;
    /**
     * 0 until the first update check; onCreate and checkLogin set it to 1, so
     * UpdateManager.checkUpdate runs at most once while an Activity is known.
     */
    private int ischeck = 0;
    private String uid;

    private String username = null;
    /**
     * username1 holds the saved name from preference "u" and is handed to the login popup;
     * username is set only after the server accepts a login, or by thirdPartyLogin.
     */
    private String username1 = null;
    private String password = null;
    /**
     * Value of the "notips" key from the "notips" preference file, reloaded on every login and
     * checkLogin.
     */
    private String ISNOTIPS = null;

    private InitListener initListener;

    private RoleInfo proleInfo;
    private String moreappUrl;
    private String bbsUrl;
    private String paylogUrl;
    /**
     * Built by init and filled in by the action-23 reply; static so getConfigInfo can hand it out
     * without an instance.
     */
    private static ConfigInfo configInfo;
    private Dialog dialog = null;
    private ImageView splashView;
    private LinearLayout linear;
    /**
     * Singleton reference created by getInstance under a class lock.
     */
    private static GMcenter mCenter = null;
    /**
     * 1 once startService has started and bound the service; showFloatingView does nothing unless
     * it is 1, and exitGame resets it to 0.
     */
    private int isconnectionservice = 0;//服务是否连接

    /**
     * Time of the last accepted pay or checkLogin call. Both use this one field, so checkLogin at
     * t=1000 ms followed by pay at t=1300 ms gives 300 < 500 and the pay is dropped.
     */
    private long clickTime = 0;
    private FloatViewService mFloatViewService;
    private String wxAPPID;

    private GMcenter() {

    }

    @SuppressLint({"HandlerLeak"})
    private Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            Utils.E("mHandle " + msg.what);
            switch (msg.what) {
                case -2:
                    ToastUtil.showShortToast(GMcenter.this.mContext, "网络连接失败");
                    break;
                case -1:
                    // On a rejected login the listener still gets loginSuccessed, with "-1", so
                    // callers must check the string value.
                    if (GMcenter.this.loginListener != null) {
                        GMcenter.this.loginListener.loginSuccessed("-1");
                    }

                    ToastUtil.showShortToast(GMcenter.this.mContext, "账号或密码有误");
                    // Removes the stored sessionid so a rejected session is not kept in
                    // preferences.
                    GMcenter.this.clearSessionId();
                    break;
                case 1:
                    // msg.obj is the username getSessionId just saved under preference "u"; it is
                    // shown in the welcome toast before the listener and isLogin update.
                    TipToast.getToast(GMcenter.this.mContext).showAtTop("欢迎回来,\r\n" + msg.obj.toString());
                    if (GMcenter.this.loginListener != null) {
                        GMcenter.this.loginListener.loginSuccessed("1");
                    }

                    GMcenter.this.setIsLogin(1);
                    break;
                case 4:
                    // Code 4 comes from the fallback path when the parameter request fails or its
                    // reply cannot be parsed; the listener gets "4" instead of "1".
                    if (GMcenter.this.initListener != null) {
                        GMcenter.this.initListener.initSuccessed("4");
                    }
                    break;
                case 5:
                    if (GMcenter.this.initListener != null) {
                        GMcenter.this.initListener.initSuccessed("1");
                    }
                    break;
            }

        }
    };
    /**
     * The binder is cast to FloatViewServiceBinder to reach the service object directly, which
     * needs the service to run in this process. The float is shown as soon as the binding
     * completes.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mFloatViewService = ((FloatViewService.FloatViewServiceBinder) service).getService();
            Utils.E("onServiceConnected");
            showFloatingView();
        }

        public void onServiceDisconnected(ComponentName className) {
            Utils.E("onServiceDisconnected");
            // Clearing the reference makes showFloatingView and hideFloatingView skip the service
            // until it binds again.
            mFloatViewService = null;
        }
    };

    /**
     * Keeps the application context, which outlives any Activity, for long-lived work, and the raw
     * context for the casts in checkLogin.
     */
    private GMcenter(Context context) {
        Utils.E("GMcenter");
        this.mContext = context.getApplicationContext();
        this.mCurrentContext = context;
    }

    /**
     * startService followed by bindService keeps the service running after it is unbound; flag 1
     * is Context.BIND_AUTO_CREATE. The flag is set to 1 before onServiceConnected arrives, and
     * that callback then shows the float.
     */
    public void startService() {
        Utils.E("startService");
        if (this.mFloatViewService == null) {
            try {
                Intent intent = new Intent(this.mContext, FloatViewService.class);
                mContext.startService(intent);
                mContext.bindService(intent, mServiceConnection, 1);
                isconnectionservice = 1;
            } catch (Exception e) {
                Utils.E("startService " + e.toString());
            }
        }
    }

    public Activity getActivity() {
        Utils.E("getActivity");
        // Both branches yield the field value, so this returns null until onCreate has stored an
        // Activity.
        return this.mActivity != null ? this.mActivity : null;
    }

    public Context getContext() {
        Utils.E("getContext");
        return this.mCurrentContext != null ? this.mCurrentContext : null;
    }

    /**
     * Never creates the instance: it returns whatever getInstance stored, or null before that. The
     * context argument is not used.
     */
    public static GMcenter getCenter(Context context) {
        Utils.E("getCenter");
        if (mCenter == null) {
            synchronized (GMcenter.class) {
                if (mCenter == null) {
                }
            }
        }
        return mCenter;
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored. isinit is set to 1 on
     * every call, including after onDestroy cleared it.
     */
    public static GMcenter getInstance(Context context) {
        Utils.E("getInstance");
        if (mCenter == null) {
            synchronized (GMcenter.class) {
                if (mCenter == null) {
                    mCenter = new GMcenter(context);
                }
            }
        }
        isinit = 1;
        return mCenter;
    }

    /**
     * A null argument keeps the Activity already stored. The one-time update check reads
     * configInfo, so init must already have run.
     */
    public void onCreate(Activity mActivity) {
        Utils.E("onCreate");
        if (mActivity != null) {
            this.mActivity = mActivity;
        }
        UpdateManager manager;
        if (ischeck == 0 && this.mActivity != null) {
            manager = new UpdateManager(this.mActivity);
            try {
                manager.checkUpdate(configInfo.getAPPID(), configInfo.getCOOPID());
            } catch (IOException e) {
                e.printStackTrace();
            }
            ischeck = 1;
        }
    }

    /**
     * Flag 128 is PackageManager.GET_META_DATA, which metaData needs to be filled in. The channel
     * comes from an APK entry name and falls back to "1". A debug_type metadata value of 1 turns
     * on Utils.sDebug. The app id comes from HAITUIDATA_APPID. The request body is built by
     * Utils.getJsonInfo("getloginkey"), passed through Utils.toEncode and URL-encoded; the
     * action-23 branch of onSuccess, whose log text names the login-key parameters, consumes the
     * reply.
     */
    public void init() {
        try {
            ApplicationInfo applicationInfo = this.mContext.getPackageManager().getApplicationInfo(this.mContext.getPackageName(), 128);
            String coopid = getChannel(mContext);
            // getChannel returns "" when no matching APK entry exists, so a build without the
            // marker uses channel "1".
            if (coopid.equals("")) {
                coopid = "1";
            }
            int coopId = Utils.checkCoopId(coopid);
            int appId = Utils.checkInt(applicationInfo.metaData.get("HAITUIDATA_APPID"));
            Object debugTypeObj = applicationInfo.metaData.get("debug_type");
            Utils.sDebug = Utils.checkInt(debugTypeObj) == 1;
            this.configInfo = new ConfigInfo("", appId, coopId);
            MarketAPI.getLoginKeyParams(this.mContext, this, "", URLEncoder.encode(Utils.toEncode(Utils.getJsonInfo("getloginkey", this.mContext, "", "", this.configInfo))));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only clears isinit; the bound service, listeners and saved preferences stay as they are.
     */
    public void onDestroy() {
        Utils.E("onDestroy");
        isinit = 0;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 is handled. The progress dialog is closed first, then the result
        // goes to thirdPartyLogin, which always ends by calling checkLogin.
        if (requestCode == 1000) {
            ProgressDialogUtil.stopLoad();
            this.thirdPartyLogin(requestCode, resultCode, data);
        }
    }

    /**
     * When login is closed by server config, the toast uses the stored mActivity, not the
     * argument. Otherwise the saved credentials and notips flag are read from the argument's
     * preferences. username is cleared so getUsername returns null until the server confirms, and
     * the listener goes straight to LoginPopWindow without being stored here.
     */
    public void login(Activity mActivity, LoginListener loginListener) {
        Utils.E("login:" + this.configInfo.getCLOSELOGIN());
        if (this.configInfo.getCLOSELOGIN() == 1) {
            Utils.E("login CLOSE");
            ToastUtil.showShortToast(this.mActivity, "抱歉,您当前版本不支持登录，请安装最新版或联系客服");
        } else {
            Utils.E("login OPEN");
            SharedPreferences sp1 = mActivity.getSharedPreferences("abc", Context.MODE_PRIVATE);
            this.username1 = sp1.getString("u", (String) null);
            this.password = sp1.getString("p", (String) null);
            sp1 = mActivity.getSharedPreferences("notips", Context.MODE_PRIVATE);
            ISNOTIPS = sp1.getString("notips", (String) null);
            this.setUsername(null);
            new LoginPopWindow(mActivity, true, username1, password, loginListener, configInfo);
        }

    }

    //测试支付界面
    public void pay(Context context) {
        // Test entry point: always launches PayActivity for 0.01 with product name "TestProduct"
        // and the configured app and channel ids.
        Intent intent = new Intent();
        intent.putExtra("rmb", 0.01f);
        intent.putExtra("productname", "TestProduct");
        intent.putExtra("appid", configInfo.getAPPID());
        intent.putExtra("coopid", configInfo.getCOOPID());
        intent.setClass(context, PayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same extras as the test overload, with the caller's amount and product name.
     */
    public void pay(Context context, float rmb, String productname) {
        Intent intent = new Intent();
        intent.putExtra("rmb", rmb);
        intent.putExtra("productname", productname);
        intent.putExtra("appid", configInfo.getAPPID());
        intent.putExtra("coopid", configInfo.getCOOPID());
        intent.setClass(context, PayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Drops calls within 500 ms of the last pay or checkLogin and respects the server's CLOSEPAY
     * switch. The listener is stored statically before the PayPopWindow singleton for mActivity is
     * configured, and dismissing the popup calls payGoBack on whichever listener is stored at that
     * moment.
     */
    public void pay(Context context, float rmb, String gamename, String zoneid, String propid, String num, String type, PayListener payListener) {
        Utils.E("PAY: " + configInfo.getCLOSEPAY());
        Utils.E("configInfo: " + configInfo.toString());
        if (System.currentTimeMillis() - this.clickTime < 500L) {
            return;
        }
        // Recorded only when the call passes the 500 ms check, so rapid repeated taps keep
        // measuring from the first accepted one.
        this.clickTime = System.currentTimeMillis();
        if (this.configInfo.getCLOSEPAY() == 1) {
            Utils.E("PAY CLOSE");
            ToastUtil.showShortToast(this.mActivity, "抱歉,您当前版本不支持充值，请安装最新版或联系客服");
        } else {
            Utils.E("PAY OPEN");
            this.payListeners = payListener;
            Utils.E("PAY NEW");
            PayPopWindow.getInstance(mActivity).setParam("pay", 1, rmb, gamename, zoneid, propid, num, type, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    GMcenter.payListeners.payGoBack();
                }
            });
        }
    }

    /**
     * Order: debounce, one-time update check, close-login switch, load saved login type and
     * credentials, then permission prompts and the login popup. It shares clickTime with pay.
     */
    public void checkLogin() {
        Utils.E("checkLogin");
        if (System.currentTimeMillis() - this.clickTime < 500L) {
            return;
        }
        this.clickTime = System.currentTimeMillis();
        UpdateManager manager;
        if (this.ischeck == 0 && this.mActivity != null) {
            manager = new UpdateManager(this.mActivity);

            try {
                manager.checkUpdate(this.configInfo.getAPPID(), this.configInfo.getCOOPID());
            } catch (IOException e) {
                e.printStackTrace();
            }
            ischeck = 1;
        }

        if (this.configInfo.getCLOSELOGIN() == 1) {
            Utils.E("checkLogin CLOSE");
            ToastUtil.showShortToast(this.mActivity, "抱歉,您当前版本不支持登录，请安装最新版或联系客服");
        } else {
            Utils.E("checkLogin OPEN");
            SharedPreferences prefs = this.mContext.getSharedPreferences("abc", Context.MODE_PRIVATE);
            prefs.getString("sessionid", null);
            String logtype = prefs.getString("logintype", null);
            this.setLoginType(logtype);
            Utils.E(prefs.getString("logintype", "0"));
            this.username1 = prefs.getString("u", null);
            this.password = prefs.getString("p", null);
            prefs = this.mContext.getSharedPreferences("notips", Context.MODE_PRIVATE);
            this.ISNOTIPS = prefs.getString("notips", null);

            String info;
            // No stored type defaults to "1", which keeps the equals calls below from running on
            // null.
            if (this.loginType == null) {
                this.setLoginType("1");
            }

            // Type 2 maps to the sinalogin request, 3 to qqlogin and 4 to wxlogin; any other
            // value, including the default "1", uses login. Each body is encoded the same way as
            // in init.
            if (this.loginType.equals("2")) {
                info = Utils.getJsonInfo("sinalogin", this.mContext, this.username1, this.password, this.configInfo);
                info = URLEncoder.encode(Utils.toEncode(info));
            } else if (this.loginType.equals("3")) {
                info = Utils.getJsonInfo("qqlogin", this.mContext, this.username1, this.password, this.configInfo);
                info = URLEncoder.encode(Utils.toEncode(info));
            } else if (this.loginType.equals("4")) {
                info = Utils.getJsonInfo("wxlogin", this.mContext, this.username1, this.password, this.configInfo);
                info = URLEncoder.encode(Utils.toEncode(info));
            } else {
                info = Utils.getJsonInfo("login", this.mContext, this.username1, this.password, this.configInfo);
                info = URLEncoder.encode(Utils.toEncode(info));
            }

            // Uses the Activity from onCreate when present. Otherwise the context given to
            // getInstance must be an Activity, or the casts throw ClassCastException.
            if (this.mActivity != null) {
                this.readPhoneState(this.mActivity);
                this.checkExternalStoragePermission(this.mActivity);
                this.login(this.mActivity, this.loginListener);
            } else {
                this.readPhoneState((Activity) this.mCurrentContext);
                this.checkExternalStoragePermission((Activity) this.mCurrentContext);
                this.login((Activity) this.mCurrentContext, this.loginListener);
            }


        }
    }

    /**
     * Parses the decoded action-3 reply. Only code 1 counts as success: the session id and
     * username are saved, the server's ischeck and isshiming flags go into configInfo, and message
     * 1 is posted. Any other code, including a reply that fails to parse, posts -1.
     */
    private void getSessionId(String s) {
        // Start value is not 1, so if "code" cannot be read the failure branch runs.
        int code = 567;
        String uid = "";
        JSONObject json = null;

        try {
            json = new JSONObject(s);
            code = Utils.checkInt(json.get("code"));
            uid = Utils.checkEmpty(json.get("uid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (code == 1) {
            String sessionid = null;
            String username = null;

            try {
                if (json == null) {
                    json = new JSONObject(s);
                }

                sessionid = Utils.checkEmpty(json.get("sessionid"));
                username = Utils.checkEmpty(json.get("username"));
                this.configInfo.setISCHECK(Utils.checkInt(json.get("ischeck")));
                this.configInfo.setISSHIMING(Utils.checkInt(json.get("isshiming")));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            SharedPreferences sp = this.mContext.getSharedPreferences("abc", Context.MODE_PRIVATE);
            SharedPreferences.Editor spe = sp.edit();
            spe.putString("sessionid", sessionid);
            spe.putString("u", username);
            // Saves the current login type under a per-user key: username "abc12" with stored
            // logintype "3" writes "abc12_logintype" = "3"; with no type stored it writes "1".
            spe.putString(username + "_logintype", sp.getString("logintype", "1"));
            Utils.E(username + "_logintype");
            Utils.E(sp.getString("logintype", "1"));
            // commit writes synchronously and updates the in-memory values, so the read of "u"
            // below returns the username just saved.
            spe.commit();
            this.setUsername(username);
            this.setUid(uid);
            Message msg = new Message();
            msg.what = code;
            msg.obj = sp.getString("u", (String) null);
            this.mHandle.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = -1;
            this.mHandle.sendMessage(msg);
        }

    }

    /**
     * Returns the stored session id URL-encoded as UTF-8, with the literal "abc" when none is
     * stored. It comes back empty only if the encoding throws.
     */
    public String getSid() {
        Utils.E("getSid");
        String sid = "";
        SharedPreferences sp = this.mContext.getSharedPreferences("abc", Context.MODE_PRIVATE);

        try {
            sid = URLEncoder.encode(sp.getString("sessionid", "abc"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sid;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public LoginListener getLoginListener() {
        return this.loginListener;
    }

    /**
     * Removes the session, sends the logout request with the saved name (the literal "null" if
     * none), resets isLogin and username, then reports "1". Any exception on the way reports "-1"
     * through the same listener.
     */
    public void logout() {
        Utils.E("logout");

        try {
            SharedPreferences sp = this.mContext.getSharedPreferences("abc", Context.MODE_PRIVATE);
            SharedPreferences.Editor spe = sp.edit();
            spe.remove("sessionid");
            spe.commit();
            this.logoutServer(sp.getString("u", "null"));
            this.setIsLogin(0);
            this.setUsername(null);
            this.loginListener.logoutSuccessed("1");
        } catch (Exception e) {
            this.loginListener.logoutSuccessed("-1");
        }

    }

    /**
     * Used by the handler's -1 branch; unlike logout it does not contact the server or change
     * isLogin.
     */
    private void clearSessionId() {
        SharedPreferences sp = this.mContext.getSharedPreferences("abc", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.remove("sessionid");
        spe.commit();
    }

    public LogoutListener getLogoutListener() {
        return this.logoutListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public int getIsLogin() {
        return this.isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLoginType() {
        return this.loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void logoutServer(String username) {
        // Passes this object as the listener, so the reply arrives in onSuccess or onError.
        MarketAPI.logoutServer(this.mContext, this, username);
    }

    public void getbarUrl() {
        // The app id is concatenated with "" to send it as a string.
        MarketAPI.getBarUrl(this.mContext, this, this.configInfo.getAPPID() + "");
    }

    /**
     * Builds a new RoleInfo on every call, tags it with the configured app id and sends it with
     * the current URL-encoded session id from getSid.
     */
    public void submitRoleInfo(String areaid, String areaname, String roleid, String rolename, String level, String ctime) {
        Utils.E("submitRoleInfo");
        this.proleInfo = new RoleInfo();
        this.proleInfo.setAppid(this.configInfo.getAPPID());
        this.proleInfo.setServerid(areaid);
        this.proleInfo.setServername(areaname);
        this.proleInfo.setRoleid(roleid);
        this.proleInfo.setRolelevel(level);
        this.proleInfo.setRolename(rolename);
        this.proleInfo.setRolectime(ctime);
        MarketAPI.submitRoleinfo(this.mContext, this, this.proleInfo, this.getSid());
    }

    public String getMoreappUrl() {
        return this.moreappUrl;
    }

    public void setMoreappUrl(String moreappUrl) {
        this.moreappUrl = moreappUrl;
    }

    public String getBbsUrl() {
        return this.bbsUrl;
    }

    public void setBbsUrl(String bbsUrl) {
        this.bbsUrl = bbsUrl;
    }

    public String getPaylogUrl() {
        return this.paylogUrl;
    }

    public void setPaylogUrl(String paylogUrl) {
        this.paylogUrl = paylogUrl;
    }

    /**
     * Null until init has run.
     */
    public static ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public static PayListener getPayListener() {
        return payListeners;
    }

    public void setPayListeners(PayListener payListeners) {
        this.payListeners = payListeners;
    }

    public String getSdkVersion() {
        return "4.2";
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Scans the installed APK's zip entries for the first name containing "yyjiachannel" and
     * returns everything after the first underscore. An entry "META-INF/yyjiachannel_7_a" splits
     * into three parts, and the substring after the first part plus one character gives "7_a". No
     * matching entry, or one without an underscore, gives "".
     */
    public static String getChannel(Context context) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String ret = "";
        ZipFile zipfile = null;

        String[] split;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration entries = zipfile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                int index = entryName.indexOf("yyjiachannel");
                if (index != -1) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // Closes the APK in finally so the file handle is released even when reading the
            // entries fails.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        }

        split = ret.split("_");
        String ret_info = "";
        if (split != null && split.length >= 2) {
            ret_info = ret.substring(split[0].length() + 1);
        } else {
            ret_info = "";
        }

        return ret_info;
    }

    public InitListener getInitListener() {
        return this.initListener;
    }

    public void setInitListener(InitListener initListener) {
        this.initListener = initListener;
    }

    public String getISNOTIPS() {
        return this.ISNOTIPS;
    }

    public void setISNOTIPS(String ISNOTIPS) {
        this.ISNOTIPS = ISNOTIPS;
    }

    /**
     * Action 3 is the login reply: it clears isDoLogin, turns the exact network-failure text into
     * message -2 and sends anything else through Utils.jsonDecoder to getSessionId. Action 5
     * stores the three URLs when code is 1. Action 23 fills configInfo and posts message 5.
     */
    @Override
    public void onSuccess(int actionCode, Object result) {
        switch (actionCode) {
            case 3:
                this.isDoLogin = false;
                if (result != null && result.toString().length() > 0) {
                    try {
                        if (result.toString().equals("网络连接失败")) {
                            Message message = new Message();
                            message.what = -2;
                            this.mHandle.sendMessage(message);
                        } else {
                            this.getSessionId(Utils.jsonDecoder(result.toString()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 5:
                if (result != null && result.toString().length() > 0) {
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        int code = Utils.checkInt(json.get("code"));
                        if (code == 1) {
                            this.setBbsUrl(Utils.checkEmpty(json.get("bbsUrl")));
                            this.setMoreappUrl(Utils.checkEmpty(json.get("moreappUrl")));
                            this.setPaylogUrl(Utils.checkEmpty(json.get("paylogUrl")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 23:
                if (result != null && result.toString().length() > 0) {
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        // JSONObject.get throws JSONException for a missing key, so any absent
                        // field below, except the optional isyoukupay, skips to the fallback in
                        // the catch block.
                        this.configInfo.setBBS(Utils.checkInt(json.get("bbs")));
                        this.configInfo.setKEFU(Utils.checkEmpty(json.get("kefu")));
                        this.configInfo.setISUSEONEREGISTER(Utils.checkInt(json.get("oneregister")));
                        this.configInfo.setISUSEPHONEREGISTER(Utils.checkInt(json.get("phoneregister")));
                        this.configInfo.setMANAGE(Utils.checkInt(json.get("manage")));
                        this.configInfo.setMOREAPP(Utils.checkInt(json.get("moreapp")));
                        this.configInfo.setPACK(Utils.checkInt(json.get("pack")));
                        this.configInfo.setPLAYLOG(Utils.checkInt(json.get("paylog")));
                        this.configInfo.setQQ_APPID(Utils.checkEmpty(json.get("qq_appid")));
                        this.configInfo.setQQ_APPSECRET(Utils.checkEmpty(json.get("qq_appsecret")));
                        this.configInfo.setSINA_APPID(Utils.checkEmpty(json.get("sina_appid")));
                        this.configInfo.setSINA_APPSECRET(Utils.checkEmpty(json.get("sina_appsecret")));
                        this.configInfo.setTHIRDSTATUS(Utils.checkInt(json.get("thirdstatus")));
                        this.configInfo.setCLOSELOGIN(Utils.checkInt(json.get("closelogin")));
                        this.configInfo.setCLOSEPAY(Utils.checkInt(json.get("closepay")));
                        this.configInfo.setCLOSEREG(Utils.checkInt(json.get("closereg")));
                        this.configInfo.setISSHIMING(Utils.checkInt(json.get("isshiming")));
                        this.configInfo.setISOPENSHIMING(Utils.checkInt(json.get("isopenshiming")));
                        // Only this key is checked with has, so older replies without it still
                        // succeed and leave the ConfigInfo value unchanged.
                        if (json.has("isyoukupay")) {//控制优酷支付
                            this.configInfo.setISYOUKUPAY(Utils.checkInt(json.get("isyoukupay")));
                        }

                        Message msg = new Message();
                        msg.what = 5;
                        this.mHandle.sendMessage(msg);
                    } catch (Exception e) {
                        Utils.E("  ACTION_GET_LOGIN_KEY_PARAM  " + e.toString());
                        e.printStackTrace();
                        // Fallback: turns on one-step registration, phone registration, manage and
                        // paylog, then posts message 4, so the init listener always gets an
                        // answer.
                        this.configInfo.setISUSEONEREGISTER(1);
                        this.configInfo.setISUSEPHONEREGISTER(1);
                        this.configInfo.setMANAGE(1);
                        this.configInfo.setPLAYLOG(1);
                        this.mHandle.sendEmptyMessage(4);
                    }
                }
                break;
        }

    }

    /**
     * For action 23 this applies the same defaults as a parse failure and posts message 4. For
     * action 3 it only clears isDoLogin, so the login listener is not called.
     */
    @Override
    public void onError(int actionCode, int statusCode) {
        Utils.E("onError  " + actionCode + "  " + statusCode);
        switch (actionCode) {
            case 3:
                this.isDoLogin = false;
                break;
            case 23:
                this.configInfo.setISUSEONEREGISTER(1);
                this.configInfo.setISUSEPHONEREGISTER(1);
                this.configInfo.setMANAGE(1);
                this.configInfo.setPLAYLOG(1);
                this.mHandle.sendEmptyMessage(4);
                break;
        }

    }

    /**
     * Builds a full-screen ImageView inside a LinearLayout. The dialog is created only once, with
     * the drawable and style looked up by name, so later calls reuse its first content. Because it
     * uses the application context rather than an Activity, it is given a system window type:
     * TYPE_TOAST from KitKat on, TYPE_PHONE before.
     */
    public void showSplash() {
        this.splashView = new ImageView(this.mContext);
        LinearLayout.LayoutParams splashParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.splashView.setLayoutParams(splashParams);
        this.splashView.setBackgroundResource(MResource.getIdByName(this.mContext, "drawable", "belnedor_splash"));
        this.splashView.setVisibility(View.VISIBLE);
        this.linear = new LinearLayout(this.mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.linear.setLayoutParams(params);
        this.linear.addView(this.splashView);
        if (this.dialog == null) {
            this.dialog = new Dialog(this.mContext, MResource.getIdByName(this.mContext,"style","game_sdk_plugin_splash"));
            this.dialog.setContentView(this.linear);
            this.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.dialog.getWindow().setGravity(Gravity.TOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            } else {
                this.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            }
        }

        if (this.dialog.getWindow() != null) {
            this.dialog.show();
        }

    }

    /**
     * Dismisses the splash dialog after 1000 ms from a new Timer thread, if the dialog was ever
     * created.
     */
    public void closeSplash() {
        TimerTask task = new TimerTask() {
            public void run() {
                if (GMcenter.this.dialog != null && GMcenter.this.dialog.getWindow() != null) {
                    GMcenter.this.dialog.dismiss();
                }

            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 1000L);
    }

    /**
     * Does nothing until the service is bound. Without overlay permission it only asks for it
     * through OverlayPermissionCompat.inquire and returns, so the float appears only on a later
     * call. If showing it throws, exitGame tears the service down.
     */
    public void showFloatingView() {
        Utils.E("showFloatingView");
        if (this.isconnectionservice == 1 && this.mFloatViewService != null) {
            boolean p = OverlayPermissionCompat.check(this.mActivity);
            if (!p) {
                OverlayPermissionCompat.inquire(this.mActivity);
            } else {
                Utils.E("isconnectionservice4:" + this.isconnectionservice);

                try {
                    this.mFloatViewService.showFloat();
                } catch (Exception e) {
                    this.exitGame();
                }

                Utils.E("isconnectionservice5:" + this.isconnectionservice);
            }
        }

    }

    /**
     * Only hides the float while the service is connected; otherwise it does nothing.
     */
    public void hideFloatingView() {
        if (this.mFloatViewService != null) {
            this.mFloatViewService.hideFloat();
        }

    }

    /**
     * Clears isinit before System.exit(0) ends the process.
     */
    public static void SystemExit() {
        Utils.E("SystemExit");

        try {

            isinit = 0;
            System.exit(0);
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Destroys the float, stops the service and unbinds it when connected; otherwise it only
     * unbinds. If unbindService throws because nothing is bound, the catch logs it and isinit
     * keeps its old value.
     */
    public void exitGame() {
        Utils.E("exitGame");

        try {
            if (this.mFloatViewService != null) {
                Utils.E("exitGame222");
                this.mFloatViewService.destroyFloat();
                this.mFloatViewService.stopSelf();
                this.mFloatViewService = null;
                this.mContext.unbindService(this.mServiceConnection);
                this.isconnectionservice = 0;
            } else {
                Utils.E("exitGame3333");
                this.mFloatViewService = null;
                this.mContext.unbindService(this.mServiceConnection);
                this.isconnectionservice = 0;
            }

            isinit = 0;
        } catch (Exception e) {
            Utils.E("exitGame:" + e.toString());
        }

    }

    /**
     * resultCode -1 is Activity.RESULT_OK. A result with action "onComplete" and a non-empty uid
     * is stored as login type 4: the password is the first 12 characters of the uid's MD5 hex, the
     * session id is the full MD5 and the saved name is "wx_" plus the uid's first 12 characters.
     * checkLogin runs afterwards whatever the result.
     */
    private void thirdPartyLogin(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            String isError = data.getStringExtra("action");
            String uid = data.getStringExtra("uid");
            if ("onComplete".equals(isError) && !TextUtil.isEmpty(uid)) {
                if (isError.equals("onComplete")) {
                    this.setLoginType("4");
                    // The in-memory username keeps the whole uid, while preferences keep only its
                    // first 12 characters: uid "abcdefghijklmnop" gives "wx_abcdefghijklmnop" here
                    // but "wx_abcdefghijkl" in "u".
                    this.setUsername("wx_" + uid);
                    SharedPreferences sp = this.mActivity.getSharedPreferences("abc", Context.MODE_PRIVATE);
                    SharedPreferences.Editor spe = sp.edit();
                    spe.putString("p", MD5.toMd5(uid.getBytes()).substring(0, 12));
                    spe.putString("sessionid", MD5.toMd5(uid.getBytes()));
                    spe.putString("u", "wx_" + uid.substring(0, 12));
                    spe.putString("logintype", "4");
                    spe.putString("wx_" + uid.substring(0, 12) + "_logintype", "4");
                    spe.commit();
                }
            }
        }

        this.checkLogin();
    }

    public boolean isEmulator() {

        // && binds tighter than ||, so this is true when there is no light sensor and
        // Utils.isEmulator agrees, or when checkIsNotRealPhone alone is true.
        return Utils.notHasLightSensorManager(mContext)&&Utils.isEmulator(mContext) == true||Utils.checkIsNotRealPhone(mContext)==true;
    }

    public void setWxAPPID(String wxAPPID) {
        this.wxAPPID = wxAPPID;
    }

    public String getWxAPPID() {
        return wxAPPID;
    }

    /**
     * 需要进行检测的权限数组
     */
    public static final String[] PERMISSIONS_EXTERNAL_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 需要进行检测的权限数组
     */
    public static final String[] PERMISSIONS_READ_PHONE = {
            Manifest.permission.READ_PHONE_STATE
    };

    public static final int REQUEST_EXTERNAL_PERMISSION_CODE = 666;
    public static final int PERMISSIONS_READ_PHONE_CODE = 666;

    /**
     * 检测是否有读写SD卡的权限
     */
    public boolean checkExternalStoragePermission(android.app.Activity activity) {
        // Below Jelly Bean this returns true without checking. Runtime requests are made only on
        // Android M and later, where Activity.requestPermissions exists. The return value is the
        // state before any prompt; the user's answer arrives later in the Activity's own
        // permission callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        }
        int permission1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permission2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasPermission = permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(PERMISSIONS_EXTERNAL_STORAGE, REQUEST_EXTERNAL_PERMISSION_CODE);
        }
        return hasPermission;
    }

    /**
     * 读取imei权限
     */
    public boolean readPhoneState(android.app.Activity activity) {
        // Same pattern as the storage check, for READ_PHONE_STATE: true below Jelly Bean, a
        // runtime request only on M and later, and the return value reflects the state before the
        // prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        }
        boolean hasPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(PERMISSIONS_READ_PHONE, PERMISSIONS_READ_PHONE_CODE);
        }
        return hasPermission;
    }
}
