/*
 * Reports game events to the ReYun tracking library. init turns on debug mode and starts the
 * library with the application from ContextUtil rather than the context passed in, using the key
 * and channel from Config. Only register, login and order creation are reported; the other methods
 * are empty, including payment success.
 */
package com.obviza.ppsdk.tracking;

import android.app.Activity;
import android.content.Context;

import com.obviza.ppsdk.constant.Config;
import com.obviza.ppsdk.utils.ContextUtil;
import com.obviza.sdk.LogUtil;
import com.reyun.tracking.sdk.Tracking;

public class ReYunTracking implements ITrackingInterface {
    private static final String TAG = "ReYunTracking";

    @Override
    public void init(Context context) {
        LogUtil.e("ReYunTrackinginitTrackingIO:" + Config.trackingInfo.getRyAppKey());
        Tracking.setDebugMode(true);
        Tracking.initWithKeyAndChannelId(ContextUtil.getApplication(), Config.trackingInfo.getRyAppKey(),
                Config.trackingInfo.getRyChannel());
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRegister(String registerMethod, String accountId) {
        LogUtil.e("ReYunTrackingonRegister:");
        // Reports the account id; the register method is ignored.
        Tracking.setRegisterWithAccountID(accountId);
    }

    @Override
    public void onLogin(String userId) {
        LogUtil.e("ReYunTrackingonLogin:");
        Tracking.setLoginSuccessBusiness(userId);
    }

    @Override
    public void onCreateRole(String roleName) {

    }

    @Override
    public void onRoleLevelUp(String roleName, int level) {
    }

    @Override
    public void onEnterGame(String serverId) {
    }

    @Override
    public void onCreateOrder(String orderId, int amount, String currency) {
        LogUtil.e("ReYunTrackingonCreateOrder:");
        // The amount is passed unscaled, with the order id and currency, when the order is created
        // rather than when it is paid.
        Tracking.setOrder(orderId, currency, amount);
    }

    @Override
    public void onPaySuccess(String orderId, int amount, String currency, String payType) {
    }
}
