/*
 * Reports game events to the ByteDance AppLog library. init builds an InitConfig from the app key
 * and channel in Config, routes the library's log output to LogUtil at debug level, turns on play,
 * A/B and auto-start, then starts AppLog. Resume and pause go to AppLog, register, login, role and
 * level events to GameReportHelper. Enter-game reports nothing and order creation only logs.
 */
package com.obviza.ppsdk.tracking;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.obviza.ppsdk.constant.Config;
import com.obviza.sdk.LogUtil;

public class TouTiaoTracking implements ITrackingInterface {
    private static final String TAG = "TouTiaoTracking";


    @Override
    public void init(Context context) {
        LogUtil.e("TouTiaoTrackinginitRanger:" + Config.trackingInfo.getTtAppKey());
        InitConfig config = new InitConfig(Config.trackingInfo.getTtAppKey(), Config.trackingInfo.getTtChannel());
        config.setUriConfig(0);
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                LogUtil.d("TouTiaoTracking initRanger:" + s);
            }
        });
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);

        // All settings must be applied to the config before this call, since the config is passed
        // in here.
        AppLog.init(context, config);
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.e("TouTiaoTracking onResume");
        AppLog.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.e("TouTiaoTracking onPause");
        AppLog.onPause(activity);
    }

    @Override
    public void onRegister(String registerMethod, String accountId) {
        LogUtil.e("TouTiaoTracking onRegister");
        // Only the register method is sent; accountId is ignored.
        GameReportHelper.onEventRegister(registerMethod, true);
    }

    @Override
    public void onLogin(String userId) {
        LogUtil.e("TouTiaoTracking onLogin");
        // The userId is passed as the first argument of the login event.
        GameReportHelper.onEventLogin(userId, true);
    }

    @Override
    public void onCreateRole(String roleName) {
        LogUtil.e("TouTiaoTracking onCreateRole");
        GameReportHelper.onEventCreateGameRole(roleName);
    }

    @Override
    public void onRoleLevelUp(String roleName, int level) {
        LogUtil.e("TouTiaoTracking onCreateRole");
        // Only the level is sent; roleName is ignored.
        GameReportHelper.onEventUpdateLevel(level);
    }

    @Override
    public void onEnterGame(String serverId) {
    }

    @Override
    public void onCreateOrder(String orderId, int amount, String currency) {
        LogUtil.e("TouTiaoTracking onCreateOrder");
    }

    @Override
    public void onPaySuccess(String orderId, int amount, String currency, String payType) {
        LogUtil.e("TouTiaoTracking onPaySuccess");
        // For amount 6 this sends the name "600钻石", the id "00600", quantity 1, currency "¥" and
        // the unscaled amount 6; the currency argument is ignored.
        GameReportHelper.onEventPurchase("diamond", (amount * 100) + "钻石", "00" + (amount * 100), 1, payType, "¥", true, amount);
    }
}
