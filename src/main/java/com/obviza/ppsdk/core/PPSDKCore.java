/*
 * Holds the SDK's shared state and drives its startup, login, role submission, payment, logout and
 * exit flows for a host game. Application start reads stored flags and an asset JSON config into
 * Config. init then attaches the floating view and either continues at once or shows a privacy
 * dialog. The agree path fits notch sizes, may ask for phone and storage permissions, and after a
 * 300 ms delay starts tracking and asks for a login key. Most entry points only log and return
 * until setInitResult(true) has run, and pay and role submission also need a session id on the
 * current user. Results reach the game through the init and login callback objects and the
 * listeners it registers; the notify methods share one lock with init.
 */
package com.obviza.ppsdk.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bun.miitmdid.core.JLibrary;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.obviza.notchfit.NotchFit;
import com.obviza.notchfit.args.NotchProperty;
import com.obviza.notchfit.core.OnNotchCallBack;
import com.obviza.ppsdk.constant.Config;
import com.obviza.ppsdk.constant.Constant;
import com.obviza.ppsdk.floatview.FloatingMagnetView;
import com.obviza.ppsdk.floatview.FloatingView;
import com.obviza.ppsdk.floatview.MagnetViewListener;
import com.obviza.ppsdk.listener.PPGameListener;
import com.obviza.ppsdk.listener.PPGamePayListener;
import com.obviza.ppsdk.listener.PPGameUserListener;
import com.obviza.ppsdk.model.PPGameOrderInfo;
import com.obviza.ppsdk.model.PPGameRoleInfo;
import com.obviza.ppsdk.model.internal.UserInfo;
import com.obviza.ppsdk.net.ApiManager;
import com.obviza.ppsdk.runnable.callback.InitCallBack;
import com.obviza.ppsdk.runnable.callback.LoginCallBack;
import com.obviza.ppsdk.tracking.PPTracking;
import com.obviza.ppsdk.utils.AndroidBug5497Workaround;
import com.obviza.ppsdk.utils.BuriedPointUtil;
import com.obviza.ppsdk.utils.DensityUtil;
import com.obviza.ppsdk.utils.DeviceUtil;
import com.obviza.ppsdk.utils.DialogUtil;
import com.obviza.sdk.LogUtil;
import com.obviza.ppsdk.utils.SPUtil;
import com.obviza.ppsdk.utils.ToastUtil;
import com.obviza.ppsdk.view.FloatPopView;
import com.obviza.ppsdk.view.LoginView;
import com.obviza.ppsdk.view.PayPopView;
import com.obviza.ppsdk.view.PrivacyView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK管理核心类
 * 这里适合存放一些工具方法
 */
public class PPSDKCore {

    /**
     * Created lazily by getInstance; with the constructor private, every caller shares this one
     * object and all the flags, views and listeners below.
     */
    private static PPSDKCore instance;

    /**
     * 上一次点击悬浮窗的时间戳
     */
    private long showTime;
    /**
     * 是否初始化完成
     */
    private boolean isInitSuccess = false;

    /**
     * 处理异步和主线程切换的handler
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    // layout
    private LoginView accountLoginView;

    /**
     * callback
     */
    private LoginCallBack mLoginCallBack = new LoginCallBack();
    /**
     * Receives the init-failed, init-success, permission-start and privacy-agree events raised in
     * this class; mLoginCallBack does the same for login results and logout.
     */
    private InitCallBack mInitCallBack = new InitCallBack();

    // 游戏SDK回调监听对象引用
    private PPGameListener mListener;
    /**
     * Null until setPayListener is called; getPayListener returns it as is, so callers must expect
     * null before registration.
     */
    private PPGamePayListener mPayListener;
    /**
     * Null until setUserListener is called; this class only stores and returns it.
     */
    private PPGameUserListener mUserListener;

    private PPSDKCore() {
    }

    /**
     * The unlocked check skips locking once the instance exists; the second check inside the lock
     * stops a thread that waited on the lock from building a second instance.
     */
    public static PPSDKCore getInstance() {
        if (instance == null) {
            synchronized (PPSDKCore.class) {
                if (instance == null) {
                    instance = new PPSDKCore();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so Runnables posted through it, such as the delayed init request
     * in doInitRequest, run on the UI thread.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * While this flag is false, login, showFloat, setGameRoleInfo, logout and pay all log and
     * return; once it is true, doInitRequest stops posting new init requests.
     */
    public void setInitResult(boolean isInitSuccess) {
        this.isInitSuccess = isInitSuccess;
    }

    public boolean isIsInitSuccess() {
        return this.isInitSuccess;
    }

    // ------------------------------Activity Callback--------------------------
    public void onApplicationCreate(Context context) {
        // Debug logging is switched on at every application start, before the first log line
        // below.
        LogUtil.isDebug = true;
        LogUtil.e("======================== onApplicationCreate ========================");

        try {
            // A failure here is logged and swallowed so the first-launch flags and config reading
            // still run.
            JLibrary.InitEntry(context); // 预加载OAID
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("onApplicationCreate InitEntry ex:" + e.getMessage());
        }
        // 首次启动标记
        Config.ISFirstLaunch = SPUtil.getBoolean("obviza_firstlaunch", true);
        // The stored flag reads true when absent and is written false right after, so
        // ISFirstLaunch is true only on the first start with empty preferences.
        if (Config.ISFirstLaunch) {
            SPUtil.putBolean("obviza_firstlaunch", false);
        }
        // Auto-login is set back to true on every application start, whatever an earlier run
        // stored.
        SPUtil.putBolean("obviza_autologin", true);

        // read config
        setupConfigData(context);
    }


    /**
     * 初始化SDK，必须先于登录接口调用
     */
    public void init(Activity activity) {
        // Uses the same monitor as the notify methods, so init never interleaves with them on
        // another thread; the notifyPrivacyAgree call below re-enters this lock, which Java
        // allows.
        synchronized (PPSDKCore.this) {
            LogUtil.e("======================== init ========================");
            // The app id comes from Config.gameAppInfo, not from Config.APPID filled by
            // setupConfigData; when it is empty the game gets an init failure with code "-1" and
            // nothing is attached.
            if (TextUtils.isEmpty(Config.gameAppInfo.getAppId())) {
                ToastUtil.show(activity, "初始化失败，应用信息不能为空！", Toast.LENGTH_LONG);
                getInstance().notifyInitFailed("-1", "初始化失败，应用信息不能为空！");
                return;
            }

            // attach
            FloatingView.get().attach(activity);

            // A missing key reads as false, so the privacy dialog keeps appearing on each init
            // until notifyPrivacyAgree has stored agreement once.
            boolean privacy = SPUtil.getBoolean("obviza_privacy");

            // 如果隐私已经同意，则直接使用
            if (privacy) {
                // With agreement already stored, the whole agree path (tracking point, OAID, notch
                // fit, permission check, init request) runs again on every init call.
                getInstance().notifyPrivacyAgree(activity);
                return;
            }
            // 没有同意则显示
            new XPopup.Builder(activity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .isRequestFocus(false)
                    .borderRadius(15)
                    .autoOpenSoftInput(false)
                    .asCustom(new PrivacyView(activity))
                    .show();
        }
    }


    /**
     * 登录统一入口
     *
     * @param context
     */
    public void login(Activity context) {
        // Requires a finished init and a non-null Activity; otherwise it only logs.
        LogUtil.e("======================== login ========================");
        // 判断初始化是否完成
        if (!isInitSuccess) {
            LogUtil.e("[login] Login.error:  初始化未成功，不允许登录");
            return;
        }

        if (context == null) {
            LogUtil.e("[login] Login.error: Activity==null");
            return;
        }

        // The current Activity goes to the login callback on every call, even when the cached view
        // below is reused.
        mLoginCallBack.set(context);
        // The view is built once and kept across calls until notifyLoginSuccess destroys and
        // clears it, so it stays tied to the Activity that first created it.
        if (accountLoginView == null) {
            accountLoginView = new LoginView(context);
        }

        // Stops a second login popup from being stacked over one that is already showing.
        if (accountLoginView.isShow()) {
            LogUtil.e("[login] Login.error: login view is already show");
            return;
        }

        new XPopup.Builder(context)
                .autoFocusEditText(false)
                .autoOpenSoftInput(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .borderRadius(15)
                .asCustom(accountLoginView).show();

        // Read after show(); when the dialog has a window, its soft input mode is set so the
        // keyboard starts hidden.
        Window window = accountLoginView.dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * 显示悬浮
     *
     * @param context
     */
    public void showFloat(final Activity context) {
        // Requires init and a non-null Activity; adds the floating button, shows it if hidden, and
        // sets its click handler to open the float menu.
        LogUtil.e("======================== showFloat ========================");
        // 判断初始化是否完成
        if (!isInitSuccess) {
            LogUtil.e("[showFloat] showFloat.error:  初始化未成功，不显示悬浮窗");
            return;
        }

        if (context == null) {
            LogUtil.e("[showFloat] showFloat.error: Activity==null");
            return;
        }

        // Clearing the last-click time means the first click after each showFloat call always
        // passes the 800 ms check below.
        showTime = 0;
        FloatingView.get().add();
        if (!FloatingView.get().isVisible()) {
            FloatingView.get().show();
        }
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {
            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                // Debounce: with showTime 10000 a click at 10500 gives 500 < 800 and is ignored
                // without touching showTime; a click at 10800 opens the popup and becomes the new
                // showTime.
                long clicktime = System.currentTimeMillis();
                if (clicktime - showTime < 800) {
                    LogUtil.e("[showFloat click] showFloat click.error:  间隔小于0.8S--拦截");
                    return;
                }
                // 设置当前点击时间为最近点击时间
                showTime = clicktime;
                // A new menu view is built for each accepted click; the popup is shifted right by
                // Config.NotchWidth plus 5, the width stored by the notch callback in
                // notifyPrivacyAgree.
                FloatPopView floatPopView = new FloatPopView(context);
                //处理Activity布局跳动
                AndroidBug5497Workaround.assistActivity(floatPopView);

                new XPopup.Builder(context)
                        .isRequestFocus(true)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .popupAnimation(PopupAnimation.NoAnimation)
                        .borderRadius(25)
                        .offsetX(Config.NotchWidth + 5)
                        .asCustom(floatPopView).show();
            }
        });
    }

    /**
     * 设置角色信息
     *
     * @param context
     * @param roleInfo
     */
    public void setGameRoleInfo(Activity context, PPGameRoleInfo roleInfo) {
        // Requires init, a non-null Activity and a logged-in user; roleInfo must not be null or
        // the reads below throw NullPointerException.
        LogUtil.e("======================== setGameRoleInfo ========================");
        if (!isInitSuccess) {
            LogUtil.e("[setGameRoleInfo] setGameRoleInfo.error:  初始化未成功，不允许设置角色");
            return;
        }

        if (context == null) {
            LogUtil.e("[setGameRoleInfo] setGameRoleInfo.error: Activity==null");
            return;
        }
        //用户登录校验校验
        if (!getInstance().isLogin()) {
            LogUtil.e("[setGameRoleInfo] setGameRoleInfo.error: 用户未登录，不允许设置角色");
            return;
        }
        //用户统计
        if (-100 == roleInfo.getInfoType()) {
            //创建角色
            PPTracking.getInstance().onCreateRole(roleInfo.getRoleId());
        } else if (-200 == roleInfo.getInfoType()) {
            //等级提升
            PPTracking.getInstance().onRoleLevelUp(roleInfo.getRoleId(), Integer.parseInt(roleInfo.getRoleLevel()));
        } else if (-300 == roleInfo.getInfoType()) {
            //进入游戏
            PPTracking.getInstance().onEnterGame(roleInfo.getRoleId());
        }

        // The info type picks one tracking event: -100 create role, -200 level up, -300 enter
        // game, anything else none. Level text goes through Integer.parseInt, so "12" tracks 12
        // and non-digit text throws NumberFormatException. Tracking runs before these checks, so
        // an event is sent even when submission is skipped. The && chain stops at the first
        // missing field, logging only that one, and submitRole runs only when all four pass.
        if (checkNotEmpty(context, "serverID", roleInfo.getServerId()) &&
                checkNotEmpty(context, "serverName", roleInfo.getServerName()) &&
                checkNotEmpty(context, "roleID", roleInfo.getRoleId()) &&
                checkNotEmpty(context, "roleName", roleInfo.getRoleName())
        ) {
            //参数校验成功
            ApiManager.submitRole(context, roleInfo);
        }
    }

    /**
     * 统一退出,在游戏主动注销的时候，传入对应的Activity
     * 本方法涉及到隐藏悬浮和用户的注销
     *
     * @param activity
     */
    public void logout(Activity activity) {
        // Requires init and a non-null Activity; the floating view is removed first, then the
        // login callback is told about the logout.
        LogUtil.e("======================== logout ========================");

        if (!isInitSuccess) {
            LogUtil.e("[logout] logout.error:  初始化未成功，不允许logout");
            return;
        }

        if (activity == null) {
            LogUtil.e("[logout] logout.error: Activity==null");
            return;
        }
        FloatingView.get().remove();
        notifyLogout();
    }

    public void pay(Activity activity, final PPGameOrderInfo order) {
        LogUtil.e("======================== pay ========================");
        // Guards run in this order: init, then login (with a short toast), then a non-null
        // Activity; only then is a pay popup built for the given order.
        if (!isInitSuccess) {
            LogUtil.e("[pay] pay.error:  初始化未成功，不允许支付");
            return;
        }
        // 先判断一遍登录
        boolean isLogin = getInstance().isLogin();
        if (!isLogin) {
            LogUtil.e("[pay] pay.error: 用户未登录，不允许支付");
            ToastUtil.showShort(activity, "用户未登录，请登录后再进行支付");
            return;
        }

        if (activity == null) {
            LogUtil.e("[pay] pay.error: Activity==null");
            return;
        }
        // A fresh pay view is built for each call from this order; taps outside the popup do not
        // dismiss it.
        PayPopView view = new PayPopView(activity, order);
        new XPopup.Builder(activity)
                .isRequestFocus(false)
                .popupAnimation(PopupAnimation.NoAnimation)
                .dismissOnTouchOutside(false)
                .autoOpenSoftInput(false)
                .borderRadius(28)
                .asCustom(view).show();
    }

    /**
     * 默认的退出弹框，确认离开时回调游戏的退出监听
     *
     * @param context
     */
    public void exit(final Activity context) {
        //提示框
        LogUtil.e("======================== exit ========================");
        // The positive button only logs; the negative button calls the game listener's
        // sdkExitSuccess, so setGameListener must have run before the user picks it or the call
        // throws NullPointerException.
        DialogUtil.showAlertDialog(context, "温馨提示", "您真的忍心离开我吗？", "再玩一会", "狠心离开", true, new DialogUtil.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                LogUtil.e("--------------- exit --------------- clickPositive");
            }

            @Override
            public void clickNegative() {
                LogUtil.e("--------------- exit --------------- clickNegative");
                getInstance().getGameListener().sdkExitSuccess("EXIT SUCCESS!");
            }
        });
    }


    /**
     * 通知登录失败，这里不需要传入activity
     *
     * @param code
     * @param result
     */
    public void notifyLoginFailed(int code, String result) {
        // Forwards the code and message to the login callback while holding the shared lock, so it
        // cannot overlap init or another notification.
        synchronized (PPSDKCore.this) {
            LogUtil.e("======================== notifyLoginFailed ========================");
            mLoginCallBack.notifyLoginFailed(code, result);
        }

    }

    /**
     * 登录成功回调，销毁登录窗口，这里不需要传入activity
     *
     * @param user
     */
    public void notifyLoginSuccess(final UserInfo user) {
        // The cached login view is destroyed and cleared before the user is passed on, so the next
        // login call builds a fresh view bound to its own Activity.
        synchronized (PPSDKCore.this) {
            LogUtil.e("======================== notifyLoginSuccess ========================");
            // destroy
            if (accountLoginView != null) {
                accountLoginView.destroy();
                accountLoginView = null;
            }
            mLoginCallBack.notifyLoginSuccess(user);
        }
    }

    /**
     * 通知游戏用户注销
     */
    public void notifyLogout() {
        // Only forwards to the login callback; removing the floating view is done by logout, not
        // here.
        synchronized (PPSDKCore.this) {
            LogUtil.e("======================== notifyLogout ========================");
            mLoginCallBack.notifyLogout();
        }

    }

    /**
     * 通知初始化成功
     */
    public void notifyInitSuccess(String result) {
        synchronized (PPSDKCore.this) {
            LogUtil.e("======================== notifyInitSuccess ========================");
            mInitCallBack.notifyGameInitSuccess(result);
        }
    }

    /**
     * 通知初始化失败
     */
    public void notifyInitFailed(String code, String result) {
        // Also called from init with code "-1" when the app id is empty; forwards both strings to
        // the init callback under the shared lock.
        synchronized (PPSDKCore.this) {
            LogUtil.e("======================== notifyInitFailed ========================");
            mInitCallBack.notifyGameInitFailed(code, result);
        }
    }

    /**
     * 通知隐私同意
     *
     * @param activity
     */
    public void notifyPrivacyAgree(Activity activity) {
        // Sends tracking point "13", stores agreement so later init calls skip the dialog, then
        // starts OAID and notch fitting before deciding on permissions.
        synchronized (PPSDKCore.this) {
            LogUtil.e("======================== notifyPrivacyAgree ========================");
            BuriedPointUtil.getInstance().sendBuriedPoint(activity, "13");

            // 记录
            SPUtil.putBolean("obviza_privacy", true);

            //初始化OAID
            DeviceUtil.initOAID(activity);

            // 适配刘海屏处理
            NotchFit.fit(activity, new OnNotchCallBack() {
                @Override
                public void onNotchReady(NotchProperty notchProperty) {
                    // These values reach Config only when NotchFit calls back; a float menu opened
                    // before then is offset with the earlier NotchWidth.
                    Config.NotchEnable = notchProperty.isNotchEnable();
                    Config.Manufacturer = notchProperty.getManufacturer();
                    Config.NotchWidth = notchProperty.getNotchWidth();
                    Config.NotchHeight = notchProperty.getNotchHeight();
                    LogUtil.e("NotchFit NotchEnable:" + Config.NotchEnable);
                    LogUtil.e("NotchFit Manufacturer:" + Config.Manufacturer);
                    LogUtil.e("NotchFit NotchWidth:" + Config.NotchWidth);
                    LogUtil.e("NotchFit NotchHeight:" + Config.NotchHeight);
                }
            });


            // 权限申请
            // 每天只显示一次【除依然允许外】
            long lastTime = SPUtil.getLong("obviza_per_lastreq", 0L);
            // Seconds, not milliseconds, to match the value stored under "obviza_per_lastreq".
            long nowTime = System.currentTimeMillis() / 1000;

            // Asks only when the ALL_PER set is not fully granted and at least a day has passed.
            // Times are seconds: with lastTime 1000, nowTime 87400 gives 87400 - 86400 = 1000 >=
            // 1000 and the request runs, while 87399 does not. A missing lastTime reads 0, so the
            // first check passes.
            if (!XXPermissions.isGranted(activity, Constant.ALL_PER) && (nowTime - 24 * 60 * 60 >= lastTime)) {
                // The start event and the stored time both come before the system prompt, so an
                // unanswered prompt still counts toward the once-a-day limit.
                mInitCallBack.notifyStartRequestPermission();
                // 记录最后申请时间
                SPUtil.putLong("obviza_per_lastreq", nowTime);

                // 获取电话状态权限、sd卡存储空间权限
                XXPermissions.with(activity)
                        .permission(Manifest.permission.READ_PHONE_STATE)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                LogUtil.e("onGranted");
                                // This callback continues init only when every requested
                                // permission was granted; a partial grant does nothing here.
                                if (all) {
                                    LogUtil.e("onGranted all");
                                    doInitRequest(activity);
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                LogUtil.e("onDenied");

                                // After the user has picked permanent refusal in the dialog below
                                // once, later denials go straight to init without showing it
                                // again.
                                boolean notshow = SPUtil.getBoolean("obviza_per_notshow");
                                //如果选择不再显示--直接走流程
                                if (notshow) {
                                    doInitRequest(activity);
                                    return;
                                }


                                // The explanation dialog appears only when the system will no
                                // longer prompt; both of its buttons continue init, and cancel
                                // also stores the flag checked above.
                                if (never) {
                                    /**
                                     * 权限被彻底拒绝
                                     */
                                    new XPopup.Builder(activity)
                                            .isRequestFocus(false)
                                            .maxWidth(DensityUtil.dp2px(activity, 280))
                                            .dismissOnTouchOutside(false)
                                            .dismissOnBackPressed(false)
                                            .isDestroyOnDismiss(true)
                                            .asConfirm("温馨提示", "请放心，开启权限不会获取你在其他站点的隐私信息，该权限仅用于标识设备并保障服务安全与提升游戏体验", "永久拒绝", "前去开启", new OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    // Opens the settings screen for the denied
                                                    // permissions and continues init at once, without
                                                    // waiting for the user to come back.
                                                    XXPermissions.startPermissionActivity(activity, permissions);
                                                    doInitRequest(activity);
                                                }
                                            }, new OnCancelListener() {
                                                @Override
                                                public void onCancel() {
                                                    SPUtil.putBolean("obviza_per_notshow", true);
                                                    doInitRequest(activity);
                                                }
                                            }, false)
                                            .show();
                                } else {
                                    /**
                                     * 权限未被永久拒绝，直接继续初始化
                                     */
                                    doInitRequest(activity);
                                }
                            }
                        });
            } else {
                // Logs the seconds since the last request; the permission prompt is skipped and
                // init continues.
                LogUtil.e("not show request:" + (nowTime - lastTime));
                doInitRequest(activity);
            }

            // Called after whichever branch above ran, so the privacy-agree event is raised
            // whatever the permission outcome, and not only once init finishes.
            mInitCallBack.notifyPrivacyAgreeSuccess();
        }
    }

    private void doInitRequest(final Activity activity) {
        // Several paths above can end here; once init has been marked successful this does
        // nothing, otherwise tracking init and the login-key request run 300 ms later on the main
        // thread.
        if (!PPSDKCore.getInstance().isIsInitSuccess()) {
            // 延迟300ms后初始化统计并请求登录key
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Tracking is set up before the login key is requested, both on the Activity
                    // passed in.
                    PPTracking.getInstance().init(activity);

                    ApiManager.getLoginKey(activity);
                }
            }, 300);
        }
    }

    public static void cleanUserInfo() {
        // The old user object's fields are blanked before it is replaced, so code still holding
        // that object sees empty uid and session id and -1 for both status flags.
        Constant.CURRENT_USER.setUid("");
        Constant.CURRENT_USER.setSessionid("");
        Constant.CURRENT_USER.setUserName("");
        Constant.CURRENT_USER.setPassword("");
        Constant.CURRENT_USER.setIsShiMing(-1);
        Constant.CURRENT_USER.setIsBindPhone(-1);
        Constant.CURRENT_USER = new UserInfo();
    }

    /**
     * 获取游戏支付回调监听器
     */
    public PPGamePayListener getPayListener() {
        return mPayListener;
    }

    public void setPayListener(PPGamePayListener mPayListener) {
        LogUtil.e("======================== setPayListener ========================");
        this.mPayListener = mPayListener;
    }


    /**
     * 获取游戏回调监听器
     */
    public PPGameListener getGameListener() {
        return mListener;
    }

    public void setGameListener(PPGameListener mListener) {
        LogUtil.e("======================== setGameListener ========================");
        this.mListener = mListener;
    }

    public PPGameUserListener getUserListener() {
        return mUserListener;
    }

    /**
     * 设置游戏用户监听器
     *
     * @param mUserListener
     */
    public void setUserListener(PPGameUserListener mUserListener) {
        LogUtil.e("======================== setUserListener ========================");
        this.mUserListener = mUserListener;
    }


    // ------------------------------statistical callback------------------
    public void notifyWXPaySuccess() {
        // WeChat pay success is only reported to tracking, always with currency "CNY".
        LogUtil.d("======================== notifyWXPaySuccess ========================");
        PPTracking.getInstance().onPaySuccess("CNY");
    }

    public void onCreate(Activity activity) {
        LogUtil.d("======================== onCreate  ========================" + activity.getClass().getName());
    }

    public void onStart(Activity activity) {
        LogUtil.d("======================== onStart ========================");
    }

    public void onRestart(Activity activity) {
        LogUtil.d("======================== onRestart ========================");
    }

    public void onResume(Activity activity) {
        LogUtil.d("======================== onResume ========================");

        // Resume and pause are the only lifecycle events forwarded to tracking; the others just
        // log.
        PPTracking.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        LogUtil.d("======================== onPause ========================");
        PPTracking.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        LogUtil.d("======================== onStop ========================");
    }

    public void onDestroy(Activity activity) {
        // Detaches the floating view from this Activity, the counterpart of the attach done in
        // init.
        LogUtil.d("======================== onDestroy ========================");
        // floatingView destory
        FloatingView.get().detach(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        LogUtil.d("======================== onNewIntent ========================");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        LogUtil.e("======================== onActivityResult ========================" + activity.getClass().getName());
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("======================== onRequestPermissionsResult ========================");
    }


    /**
     * 登录校验
     *
     * @return
     */
    public boolean isLogin() {
        // Logged in means a current user exists and has a non-empty session id; uid or user name
        // alone do not count.
        if (Constant.CURRENT_USER == null) {
            return false;
        }
        return !TextUtils.isEmpty(Constant.CURRENT_USER.getSessionid());
    }

    // ------------------------------logic------------------------------------------
    private void setupConfigData(Context activity) {
        // A null result means the asset could not be read or parsed, and then APPID and PID are
        // set to empty text.
        JSONObject json = PPSDKCore.getInstance().getAssetsConfig(activity);
        // 配置中含有密钥，只记录是否读取成功
        LogUtil.d("======================== setupConfigData ========================:" + (json != null));
        if (null != json) {
            try {
                // base
                Config.APPID = json.getString("appid");
                // getString throws when appid or pid is missing, and the catch below then skips
                // every later key, leaving tracking settings as they were; APPID stays set if only
                // pid is missing.
                Config.PID = json.getString("pid");

                // ry
                String ryappkey = json.optString("ryappkey");
                // optString gives empty text for absent keys; app keys and IDs are set only when
                // present, while each channel and the WeChat app id fall back to a fixed default.
                if (!TextUtils.isEmpty(ryappkey)) {
                    Config.trackingInfo.setRyAppKey(ryappkey);
                }

                // ry渠道
                String ryChannel = json.optString("rychannel");
                if (!TextUtils.isEmpty(ryChannel)) {
                    Config.trackingInfo.setRyChannel(ryChannel);
                } else {
                    Config.trackingInfo.setRyChannel("sczg");
                }

                //wechat
                String wxappid = json.optString("wxappid");
                if (!TextUtils.isEmpty(wxappid)) {
                    Config.trackingInfo.setWxAppID(wxappid);
                } else {
                    Config.trackingInfo.setWxAppID("YOUR_WX_APP_ID");
                }

                // tt
                String gameid = json.optString("gameid");
                if (!TextUtils.isEmpty(gameid)) {
                    Config.trackingInfo.setTtAppKey(gameid);
                }
                //TT渠道
                String ttchannel = json.optString("ttchannel");
                if (!TextUtils.isEmpty(ttchannel)) {
                    Config.trackingInfo.setTtChannel(ttchannel);
                } else {
                    Config.trackingInfo.setTtChannel("sczg");
                }

                // ks
                String appkey_ks = json.optString("appkey_ks");
                if (!TextUtils.isEmpty(appkey_ks)) {
                    Config.trackingInfo.setKsAppKey(appkey_ks);
                }
                String appname_ks = json.optString("appname_ks");
                if (!TextUtils.isEmpty(appname_ks)) {
                    Config.trackingInfo.setKsAppName(appname_ks);
                }
                //KS渠道
                String channel_ks = json.optString("channel_ks");
                if (!TextUtils.isEmpty(channel_ks)) {
                    Config.trackingInfo.setKsChannel(channel_ks);
                } else {
                    Config.trackingInfo.setKsChannel("sczg");
                }

                // gdt
                String appid_gdt = json.optString("appid_gdt");
                if (!TextUtils.isEmpty(appid_gdt)) {
                    Config.trackingInfo.setGdtAppID(appid_gdt);
                }
                String secretkey_gdt = json.optString("secretkey_gdt");
                if (!TextUtils.isEmpty(secretkey_gdt)) {
                    Config.trackingInfo.setGdtSecretKey(secretkey_gdt);
                }

                // principal
                String principal = json.optString("principal");
                // principal selects one of two agreement and privacy URL pairs; any other value,
                // including an absent key, leaves both URLs unchanged.
                if ("youren".equals(principal)) {
                    Config.AGREEMENT_URL = "http://api.gamevendor.example/template/wxyrxy.htm";
                    Config.PRIVACY_URL = "http://api.gamevendor.example/template/wxyrprivacy.htm";
                } else if ("dianwan".equals(principal)) {
                    Config.AGREEMENT_URL = "http://api.gamevendor.example/template/dwyrxy.htm";
                    Config.PRIVACY_URL = "http://api.gamevendor.example/template/dwprivacy.htm";
                }

                LogUtil.d("======================== setupConfigData Finished ========================:" + Config.trackingInfo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Config.APPID = "";
            Config.PID = "";
        }
    }

    private JSONObject getAssetsConfig(Context context) {
        // On a read failure readAssetsTxt returns a message instead of JSON, so the constructor
        // below throws and null is returned, the same as for a malformed config.
        String jsonTxt = PPSDKCore.getInstance().readAssetsTxt(context, "assets/config/config");
        try {
            JSONObject json = new JSONObject(jsonTxt);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String readAssetsTxt(Context context, String fileName) {
        try {
            // ".txt" is appended to the given name before AssetManager opens it.
            InputStream is = context.getAssets().open(fileName + ".txt");
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8.
            int size = is.available();

            // Read the entire asset into a local byte buffer
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string
            String text = new String(buffer, "utf-8");

            return text;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "读取错误，请检查文件名";
    }

    private boolean checkNotEmpty(Context context, String param, String value) {
        // TextUtils.isEmpty covers null and empty text, and the text "null" is also treated as
        // missing; the param name is logged for the failing field.
        if (TextUtils.isEmpty(value) || "null".contains(value)) {
            LogUtil.e("checkNotEmpty:" + param + "不能为空");
            return false;
        }
        return true;
    }
}
