/*
 * Reports game events to the GDT action library. init reads the install channel, starts the
 * library with the app id and secret key from Config, and logs a start-app action; the other
 * methods map each event to one ActionUtils call. Pause and enter-game report nothing, and several
 * methods drop their arguments: the account id, the user id and the role name on level-up.
 */
package com.obviza.ppsdk.tracking;

import android.app.Activity;
import android.content.Context;

import com.obviza.ppsdk.constant.Config;
import com.obviza.sdk.LogUtil;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

public class GDTTracking implements ITrackingInterface {
    private static final String TAG = "GDTTracking";

    @Override
    public void init(Context context) {
        String channel = ChannelReaderUtil.getChannel(context);
        LogUtil.e("GDTTracking -->initGDT:" + Config.trackingInfo.getGdtAppID() + ",channel:" + channel);
        GDTAction.init(context, Config.trackingInfo.getGdtAppID(), Config.trackingInfo.getGdtSecretKey(), ChannelType.CHANNEL_TENCENT, channel);
        // The same action is logged again on every resume, so one launch yields a start on init
        // and another on the first resume.
        GDTAction.logAction("START_APP");
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.e("GDTTracking --> onResume");
        GDTAction.logAction("START_APP");
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRegister(String registerMethod, String accountId) {
        LogUtil.e("GDTTracking --> onRegister");
        //账号注册 action
        ActionUtils.onRegister(registerMethod, true);
    }

    @Override
    public void onLogin(String userId) {
        LogUtil.e("GDTTracking --> onLogin");
        //登录 action
        ActionUtils.onLogin("Custom", true);
    }

    @Override
    public void onCreateRole(String roleName) {
        LogUtil.e("GDTTracking --> onCreateRole");
        ActionUtils.onCreateRole(roleName);
    }

    @Override
    public void onRoleLevelUp(String roleName, int level) {
        LogUtil.e("GDTTracking --> onRoleLevelUp");
        // Only the level is reported; roleName is ignored.
        ActionUtils.onUpdateLevel(level);
    }

    @Override
    public void onEnterGame(String serverId) {
    }

    @Override
    public void onCreateOrder(String orderId, int amount, String currency) {
        LogUtil.e("GDTTrackingonCreateOrder:");
        // The amount is multiplied by 100 to form the item text, so an amount of 6 becomes
        // "600钻石"; quantity is fixed at 1.
        ActionUtils.onCheckout("钻石", (amount * 100) + "钻石", orderId, 1, false, "钻石", currency, true);
    }

    @Override
    public void onPaySuccess(String orderId, int amount, String currency, String payType) {
        LogUtil.e("GDTTrackingonPaySuccess:");
        //支付成功 action
        ActionUtils.onPurchase("钻石", (amount * 100) + "钻石", orderId, 1, payType, currency, amount * 100, true);
    }
}
