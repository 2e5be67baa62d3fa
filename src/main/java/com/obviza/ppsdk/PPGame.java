/*
 * Singleton facade the game calls for SDK actions. It stores listeners and configuration in
 * PPSDKCore and Config, then validates and throttles each request on the caller's thread. It then
 * posts a runnable to the core's handler so the request runs there. Login needs a user listener
 * already registered, and pay needs a session and uid in Constant.CURRENT_USER. Role reports get a
 * fresh runnable per call while other actions reuse one each; device-ID getters and lifecycle
 * forwarders run synchronously.
 */
package com.obviza.ppsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obviza.ppsdk.constant.Config;
import com.obviza.ppsdk.constant.Constant;
import com.obviza.ppsdk.core.PPSDKCore;
import com.obviza.ppsdk.listener.PPGameListener;
import com.obviza.ppsdk.listener.PPGamePayListener;
import com.obviza.ppsdk.listener.PPGameUserListener;
import com.obviza.ppsdk.model.PPGameAppInfo;
import com.obviza.ppsdk.model.PPGameOrderInfo;
import com.obviza.ppsdk.model.PPGameRoleInfo;
import com.obviza.ppsdk.model.PPTrackingInfo;
import com.obviza.ppsdk.runnable.ExitRunnable;
import com.obviza.ppsdk.runnable.InitRunnable;
import com.obviza.ppsdk.runnable.LoginRunnable;
import com.obviza.ppsdk.runnable.LogoutRunnable;
import com.obviza.ppsdk.runnable.PayRunnable;
import com.obviza.ppsdk.runnable.RoleInfoRunnable;
import com.obviza.ppsdk.runnable.ShowFloatRunnable;
import com.obviza.ppsdk.utils.DeviceUtil;
import com.obviza.sdk.LogUtil;
import com.obviza.ppsdk.utils.ToastUtil;

/**
 * 游戏接入的类,所有方法都在这里 <br>
 *
 */
public class PPGame {

    /**
     * These values are written to PPGameRoleInfo's info type. createRole sets ROLE_CREATE itself,
     * while setGameRoleInfo keeps whatever type the caller set, such as ROLE_UPDATE or
     * ENTER_SERVER.
     */
    public static final int ROLE_CREATE  = -100; //角色创建
    public static final int ROLE_UPDATE  = -200; //升级
    public static final int ENTER_SERVER = -300; //进入服务器

    private static PPGame instance;

    //登录拦截时间，和支付拦截时间
    private long loginTime = 0;
    /**
     * Both fields start at 0, so the first login and the first pay always pass their interval
     * checks, because the current time is far beyond the limit.
     */
    private long payTime = 0;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from creating two instances.
     */
    public static PPGame getInstance() {
        if (instance == null) {
            synchronized (PPGame.class) {
                if (instance == null) {
                    instance = new PPGame();
                }
            }
        }
        return instance;
    }

    private PPGame() {
    }

    /**
     * Each action but the role reports reuses one runnable instance whose set() replaces its
     * arguments. A second call before the posted one runs can overwrite the first call's activity
     * or order.
     */
    private InitRunnable       initRunnable       = new InitRunnable();
    private LoginRunnable      loginRunnable      = new LoginRunnable();
    private ShowFloatRunnable  showFloatRunnable  = new ShowFloatRunnable();
    private LogoutRunnable     logoutRunnable     = new LogoutRunnable();
    private PayRunnable        payRunnable        = new PayRunnable();
    private ExitRunnable       exitRunnable       = new ExitRunnable();

    /**
     * 设置游戏回调接口
     * @param listener 游戏Listener
     */
    public void setGameListener(PPGameListener listener) {
        // A null listener is ignored and any listener set earlier stays in place; the other
        // setters behave the same way.
        if (listener == null) {
            LogUtil.d("初始化异常：GameListener = null");
            return;
        }
        LogUtil.e("++++++++++++++++ setGameListener ++++++++++++++++");
        PPSDKCore.getInstance().setGameListener(listener);
    }

    /**
     * 设置登录回调接口
     * @param listener 登录回调接口
     */
    public void setGameUserListener(PPGameUserListener listener) {
        if (listener == null) {
            LogUtil.e("登录异常：GameUserListener = null");
            return;
        }
        LogUtil.e("++++++++++++++++ setGameUserListener ++++++++++++++++");
        PPSDKCore.getInstance().setUserListener(listener);
    }

    /**
     * 设置支付回调接口
     * @param listener 支付回调接口
     */
    public void setPPGamePayListener(PPGamePayListener listener) {
        if (listener == null) {
            LogUtil.d("未设置支付Listener：PPGamePayListener = null");
            return;
        }
        LogUtil.e("++++++++++++++++ setPPGamePayListener ++++++++++++++++");
        PPSDKCore.getInstance().setPayListener(listener);
    }

    /**
     * 初始化游戏
     * @param activity 游戏Activity
     * @param gameAppInfo 游戏初始化对象
     */
    public void init(final Activity activity, final PPGameAppInfo gameAppInfo, final PPTrackingInfo trackingInfo) {
        LogUtil.d("++++++++++++++++ [init] ++++++++++++++++");

        // Only a null activity is rejected, by throwing; gameAppInfo is dereferenced without a
        // check and must be non-null.
        if (activity == null) {
            LogUtil.e("[init] Activity is null.");
            throw  new IllegalArgumentException("Activity is null.");
        }

        LogUtil.d("APPID = " + gameAppInfo.getAppId());
        LogUtil.d("Channel = " + gameAppInfo.getChannel());
        if (trackingInfo != null) {
            LogUtil.d("RY = " + trackingInfo.getRyAppKey());
            LogUtil.d("TT = " + trackingInfo.getTtAppKey());
            LogUtil.d("KS = " + trackingInfo.getKsAppKey());

            // Tracking info is replaced only when one is given; a null argument keeps the previous
            // Config.trackingInfo.
            Config.trackingInfo = null;
            Config.trackingInfo = trackingInfo;
        }

        // An empty or null channel is rewritten to "office" in the caller's own object before that
        // object is stored in Config.
        boolean emptyChannel = TextUtils.isEmpty(gameAppInfo.getChannel());
        if (emptyChannel) {
            gameAppInfo.setChannel("office");
        }
        Config.gameAppInfo = gameAppInfo;
        // The runnable is posted, not run here, so init returns before the initialisation work
        // happens.
        PPSDKCore.getInstance().getHandler().post(initRunnable.set(activity));
    }

    /**
     * （带UserListener）登录
     * @param activity 游戏Activity
     * @param listener 登录回调Listener
     */
    public synchronized void login(final Activity activity, final PPGameUserListener listener){
        LogUtil.d("++++++++++++++++ [login 222] ++++++++++++++++");

        if (listener == null) {
            LogUtil.e("[login 222] 登录异常 UserListener = null");
            return;
        }

        // The listener is stored before delegating, so the null-listener guard in login(activity)
        // passes.
        PPSDKCore.getInstance().setUserListener(listener);
        login(activity);
    }

    /**
     * 登录
     * @param activity 游戏Activity
     */
    public synchronized void login(final Activity activity){

        LogUtil.d("++++++++++++++++ [login 111] ++++++++++++++++ ");

        // Login is refused until a user listener is registered, either through the overload above
        // or through setGameUserListener.
        if (PPSDKCore.getInstance().getUserListener() == null) {
            LogUtil.e("[login 111] 登录异常 UserListener = null");
            return;
        }

        LogUtil.d("[login 111] ----------------登录----------------" + activity.getClass().getName() + "---------");

        // Take loginTime at 1000. A call at 1300 gives an interval of 300, which is under 500, so
        // it is dropped without updating loginTime. A call at 1600 then gives 600 and goes
        // through. Both overloads are synchronized on this instance, which keeps the check and the
        // update together.
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - loginTime;
        if (interval < 500) {
            LogUtil.e("[login 111] Login.error:  登录间隔小于0.5S--拦截");
            return;
        }
        loginTime = currentTime;
        PPSDKCore.getInstance().getHandler().post(loginRunnable.set(activity));
    }

    /**
     * 创建角色信息回调
     * @param activity 游戏Activity
     * @param info 角色信息
     */
    public void createRole(final Activity activity, final PPGameRoleInfo info) {
        LogUtil.d("++++++++++++++++ [createRole] ++++++++++++++++");
        if (info == null) {
            LogUtil.e("[createRole] 登录设置角色信息 createRole = null");
            return;
        }
        // The type is forced to ROLE_CREATE on the caller's object, overwriting any value it held.
        info.setInfoType(ROLE_CREATE);
        // Each report gets a new runnable, so queued reports keep their own activity and info
        // rather than sharing one runnable's arguments.
        PPSDKCore.getInstance().getHandler().post(new RoleInfoRunnable().set(activity, info));
    }

    /**
     * setGameRoleInfo角色信息回调
     * @param activity 游戏Activity
     * @param info 角色信息
     */
    public void setGameRoleInfo(final Activity activity, final PPGameRoleInfo info) {
        LogUtil.d("++++++++++++++++ [setGameRoleInfo] ++++++++++++++++");
        if (info == null) {
            LogUtil.e("[setGameRoleInfo] 登录设置角色信息 PPGameRoleInfo = null");
            return;
        }
        PPSDKCore.getInstance().getHandler().post(new RoleInfoRunnable().set(activity, info));
    }

    /**
     * 支付
     * @param activity 游戏Activity
     * @param orderInfo 支付对象
     */
    public void pay(final Activity activity, final PPGameOrderInfo orderInfo, final PPGamePayListener listener) {
        LogUtil.d("++++++++++++++++ [pay] ++++++++++++++++");
        LogUtil.d("[pay] ----------------支付----------------" + activity.getClass().getName() + "---------");

        // payTime is updated before the order checks, so a call rejected for a missing field still
        // blocks pay for one second. For example, a call rejected at 5000 makes a corrected call
        // at 5600 drop too.
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - payTime;
        if (interval < 1000) {
            LogUtil.e("[pay] Pay.error:  支付调用间隔小于1.0S--拦截");
            return;
        }
        payTime = currentTime;

        //服务器ID
        if (TextUtils.isEmpty(orderInfo.getServerId())){
            ToastUtil.showShort(activity, "服务器ID为空");
            return;
        }
        //服务器名
        if (TextUtils.isEmpty(orderInfo.getServerName())){
            ToastUtil.showShort(activity, "服务器名为空");
            return;
        }
        //角色ID
        if (TextUtils.isEmpty(orderInfo.getRoleId())){
            ToastUtil.showShort(activity, "角色ID为空");
            return;
        }
        //角色名
        if (TextUtils.isEmpty(orderInfo.getRoleName())){
            ToastUtil.showShort(activity, "角色名为空");
            return;
        }
        //支付金额
        if (orderInfo.getAmount_fen() <= 0) {
            ToastUtil.showShort(activity, "支付金额为空");
            return;
        }
        //sessionid
        if (TextUtils.isEmpty(Constant.CURRENT_USER.getSessionid())){
            ToastUtil.showShort(activity, "登录已过期请退出游戏重新进入1");
            return;
        }
        //uid
        if (TextUtils.isEmpty(Constant.CURRENT_USER.getUid())){
            ToastUtil.showShort(activity, "登录已过期请退出游戏重新进入2");
            return;
        }

        // String.concat throws NullPointerException on a null argument. Every field logged here
        // must therefore be non-null, including the order ID, role level, game user ID, product,
        // subject and extra info, though only some are checked above.
        LogUtil.i("--------UserID= ".concat(Constant.CURRENT_USER.getUid()));
        LogUtil.i("--------CpOrderID= ".concat(orderInfo.getCpOrderID()));
        LogUtil.i("--------ServerId= ".concat(orderInfo.getServerId()));
        LogUtil.i("--------ServerName= ".concat(orderInfo.getServerName()));
        LogUtil.i("--------RoleId= ".concat(orderInfo.getRoleId()));
        LogUtil.i("--------RoleName= ".concat(orderInfo.getRoleName()));
        LogUtil.i("--------RoleLevel= ".concat(orderInfo.getRoleLevel()));
        LogUtil.i("--------GameUserID= ".concat(orderInfo.getGameUserID()));
        LogUtil.i("--------Amount_fen= ".concat("" + orderInfo.getAmount_fen()));
        LogUtil.i("--------ProductId= ".concat(orderInfo.getProductId()));
        LogUtil.i("--------ProductName= ".concat(orderInfo.getProductName()));
        LogUtil.i("--------PaySubject= ".concat(orderInfo.getPaySubject()));
        LogUtil.i("--------GameExtraInfo= ".concat(orderInfo.getGameExtraInfo()));

        // The pay listener is replaced with the argument only when it is non-null, like
        // setPPGamePayListener, which ignores null.
        if (listener != null) {
            PPSDKCore.getInstance().setPayListener(listener);
        }
        PPSDKCore.getInstance().getHandler().post(payRunnable.set(activity, orderInfo));
    }

    /**
     * 展示悬浮球
     * @param activity 游戏Activity
     */
    public void showFloat(Activity activity) {
        LogUtil.d("++++++++++++++++ [showFloat] ++++++++++++++++");
        if (activity ==  null) {
            LogUtil.e("[showFloat] Activity is null.");
            return;
        }
        // Unlike the other actions, this one is posted after a 100 ms delay instead of at once.
        PPSDKCore.getInstance().getHandler().postDelayed(showFloatRunnable.set(activity), 100);
    }

    /**
     * 注销
     * @param activity 游戏Activity
     */
    public void logout(Activity activity) {
        LogUtil.d("++++++++++++++++ [logout] ++++++++++++++++");
        // logout and exit do no null or timing checks and pass the activity to their runnable as
        // given.
        PPSDKCore.getInstance().getHandler().post(logoutRunnable.set(activity));
    }

    /**
     * 退出游戏
     * @param activity 游戏Activity
     */
    public void exit(final Activity activity) {
        LogUtil.d("++++++++++++++++ [exit] ++++++++++++++++");
        PPSDKCore.getInstance().getHandler().post(exitRunnable.set(activity));
    }

    /**
     * The device identifier getters call DeviceUtil directly on the calling thread, without the
     * handler, and return its result unchanged.
     */
    public String getOAID(Activity activity) {
        LogUtil.d("++++++++++++++++ [getOAID] ++++++++++++++++");
        return DeviceUtil.getOaid(activity);
    }

    public String getIMEI(Activity activity) {
        LogUtil.d("++++++++++++++++ [getIMEI] ++++++++++++++++");
        return DeviceUtil.getImei(activity);
    }

    public String getDeviceID(Activity activity) {
        LogUtil.d("++++++++++++++++ [getDeviceID] ++++++++++++++++");
        return DeviceUtil.getDeviceID(activity);
    }

    public String getAndroidID(Activity activity) {
        LogUtil.d("++++++++++++++++ [getAndroidID] ++++++++++++++++");
        return DeviceUtil.getAndroidId(activity);
    }

    //返回当前登录状态
    public boolean isLogin(){
        // Login state is read from the core directly, not through the handler.
        return PPSDKCore.getInstance().isLogin();
    }

    public void notifyWXPaySuccess() {
        PPSDKCore.getInstance().notifyWXPaySuccess();
    }

    /**
     * Each lifecycle forwarder passes its arguments straight to the PPSDKCore method of the same
     * name.
     */
    public void onCreate(Activity activity) {
        PPSDKCore.getInstance().onCreate(activity);
    }
    public void onStart(Activity activity) {
        PPSDKCore.getInstance().onStart(activity);
    }
    public void onRestart(Activity activity) {
        PPSDKCore.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        PPSDKCore.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        PPSDKCore.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        PPSDKCore.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        PPSDKCore.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        PPSDKCore.getInstance().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PPSDKCore.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Logs the call and passes none of its arguments on.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("++++++++++++++++ [onRequestPermissionsResult] ++++++++++++++++");
    }


}
