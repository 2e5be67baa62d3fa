/*
 * Forwards app lifecycle, registration, role creation and purchase events to the AppLog analytics
 * library. initRanger must run first, and onResume/onPause are meant to follow the Activity
 * lifecycle. The public static fields hold one pending payment that onPaySuccess reports in
 * preference to its own arguments.
 */
package com.belnedor.sdk.center;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

public class RangerUtils {

    /**
     * Pending-payment slot, set from outside; onPaySuccess uses sAmount and sPayType when both
     * sOrderID and sPayType are non-empty, then empties all four.
     */
    public static String sUserID = "";
    public static String sOrderID = "";
    public static int sAmount = 0;
    public static String sPayType = "";
    public static void initRanger(Context context, String appID, String channel) {
        Log.e("RangerUtils", "initRanger:" + appID);
        InitConfig config = new InitConfig(appID, channel);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart( true );
        AppLog.init(context, config);
    }

    public static void onResume(Activity activity) {
        Log.e("RangerUtils", "RangerUtils onResume");
        AppLog.onResume(activity);
    }

    public static void onPause(Activity activity) {
        Log.e("RangerUtils", "RangerUtils onPause");
        AppLog.onPause(activity);
    }

    public static void onRegister(String USERID) {
        Log.e("RangerUtils", "RangerUtils onRegister");
        GameReportHelper.onEventRegister(USERID, true);
    }
    public static void onCreateRole(String USERROLE) {
        Log.e("RangerUtils", "RangerUtils onCreateRole");
        GameReportHelper.onEventCreateGameRole(USERROLE);
    }
    public static void onPaySuccess(String USERID, String ORDER, int AMOUNT, String ACCOUNT, String TYPE) {
        Log.e("RangerUtils", "RangerUtils onPaySuccess");
        // If either pending field is empty, the arguments are reported; otherwise the pending
        // amount and pay type are reported and the slot is cleared, so a second call falls back to
        // the arguments.
        if (TextUtils.isEmpty(sOrderID) || TextUtils.isEmpty(sPayType)) {
            // The amount is scaled by 100 for the item name and ID: AMOUNT 6 gives "600钻石" and
            // "00600", while the raw 6 is passed as the price. Inputs above about 21 million
            // overflow the int.
            int realAmount = AMOUNT * 100;
            GameReportHelper.onEventPurchase("diamond", realAmount + "钻石", "00" + realAmount, 1, TYPE, "¥", true, AMOUNT);
        } else {
            int realAmount = sAmount * 100;
            GameReportHelper.onEventPurchase("diamond", realAmount + "钻石", "00" + realAmount, 1, sPayType, "¥", true, sAmount);
            sUserID = "";
            sOrderID = "";
            sAmount = 0;
            sPayType = "";
        }
    }
    /**
     * Always reports its own arguments, and neither reads nor clears the pending slot.
     */
    public static void onPaySuccessAlipay(String USERID, String ORDER, int AMOUNT, String ACCOUNT, String TYPE) {
        Log.e("RangerUtils", "RangerUtils onPaySuccessAlipay");
        int realAmount = AMOUNT * 100;
        GameReportHelper.onEventPurchase("diamond", realAmount + "钻石", "00" + realAmount, 1, TYPE, "¥", true, AMOUNT);
    }
}
