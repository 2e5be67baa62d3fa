/*
 * Reports game events to the Kuaishou Turbo library. init builds its config from the app key, name
 * and channel in Config, with debug mode switched on; resume and pause feed its page tracking.
 * Login and order creation report nothing, and most methods drop their arguments, passing on only
 * the role name, level or amount.
 */
package com.obviza.ppsdk.tracking;

import android.app.Activity;
import android.content.Context;

import com.kwai.monitor.log.ServerType;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.obviza.ppsdk.constant.Config;
import com.obviza.sdk.LogUtil;

public class KuaiShouTracking implements ITrackingInterface {

    private static final String TAG = "KuaiShouTracking";

    @Override
    public void init(Context context) {
        LogUtil.e("KuaiShouTracking -->initKuaishou:" + Config.trackingInfo.getKsAppKey());
        // Config must already hold the Kuaishou key and name, which the dispatcher checks before
        // adding this backend.
        TurboAgent.init(
                TurboConfig.TurboConfigBuilder.create(context)
                        .setAppId(Config.trackingInfo.getKsAppKey())
                        .setAppName(Config.trackingInfo.getKsAppName())
                        .setAppChannel(Config.trackingInfo.getKsChannel())
                        .setEnableDebug(true)
                        .build()
        );
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.e("KuaiShouTracking --> onResume");
        TurboAgent.onPageResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.e("KuaiShouTracking --> onPause");
        TurboAgent.onPagePause(activity);
    }

    @Override
    public void onRegister(String registerMethod, String accountId) {
        LogUtil.e("KuaiShouTracking --> onRegister");
        // Neither the register method nor the account id is passed on.
        TurboAgent.onRegister();
    }

    @Override
    public void onLogin(String userId) {
    }

    @Override
    public void onCreateRole(String roleName) {
        LogUtil.e("KuaiShouTracking --> onCreateRole");
        TurboAgent.onGameCreateRole(roleName);
    }

    @Override
    public void onRoleLevelUp(String roleName, int level) {
        LogUtil.e("KuaiShouTracking --> onRoleLevelUp");
        TurboAgent.onGameUpgradeRole(level);
    }

    @Override
    public void onEnterGame(String serverId) {
        LogUtil.e("KuaiShouTracking --> onEnterGame");
        // Every enter-game event is reported as a dedicated server; serverId is ignored.
        TurboAgent.reportGameServer(ServerType.DedicatedServer);
    }

    @Override
    public void onCreateOrder(String orderId, int amount, String currency) {
    }

    @Override
    public void onPaySuccess(String orderId, int amount, String currency, String payType) {
        LogUtil.e("KuaiShouTracking --> onPaySuccess:" + amount);
        // Unlike the GDT and TouTiao backends, the amount is passed unscaled, so 6 stays 6.
        TurboAgent.onPay(amount);
    }


}
