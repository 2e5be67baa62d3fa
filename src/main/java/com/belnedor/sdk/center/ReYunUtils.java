/*
 * Forwards registration, login, order and payment events to the ReYun Tracking library, which
 * initTrackingIO initializes with debug mode on. The public static fields hold one pending payment
 * that onPaySuccess reports in preference to its own arguments.
 */
package com.belnedor.sdk.center;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.reyun.tracking.sdk.Tracking;

public class ReYunUtils {
    /**
     * Pending-payment slot, set from outside; onPaySuccess uses sOrderID, sPayType and sAmount
     * when both sOrderID and sPayType are non-empty, then resets all four.
     */
    public static String sUserID = "";
    public static String sOrderID = "";
    public static int sAmount = 0;
    public static String sPayType = "";
    private static Context mContext = null;
    public static void initTrackingIO(Application application, String TRACK_IO_APP_KEY, String TRACK_IO_CHANNEL) {
        Log.e("ReYunUtils", "initTrackingIO:" + TRACK_IO_APP_KEY);
        Tracking.setDebugMode(true);
        Tracking.initWithKeyAndChannelId(application, TRACK_IO_APP_KEY, TRACK_IO_CHANNEL);
    }

    public static void onRegister(String USERID) {
        Log.e("ReYunUtils", "onRegister:");
        Tracking.setRegisterWithAccountID(USERID);
    }

    public static void onLogin(String USERID) {
        Log.e("ReYunUtils", "onLogin:");
        Tracking.setLoginSuccessBusiness(USERID);
    }

    public static void onCreateOrder(String ORDER, int AMOUNT, String CURRENCY) {
        Log.e("ReYunUtils", "onCreateOrder:");
        // Tracking.setOrder takes the currency before the amount, unlike this method's parameter
        // order.
        Tracking.setOrder(ORDER, CURRENCY, AMOUNT);
    }
    public static void onPaySuccess(String USERID, String ORDER, int AMOUNT, String CURRENCY, String PAYTYPE) {
        Log.e("ReYunUtils", "onPaySuccess:");
        // Currency always comes from the argument, even when the pending order and pay type are
        // used.
        if (TextUtils.isEmpty(sOrderID) || TextUtils.isEmpty(sPayType)) {
            Tracking.setPayment(ORDER, PAYTYPE, CURRENCY, AMOUNT);
        } else {
            Tracking.setPayment(sOrderID, sPayType, CURRENCY, sAmount);
            sUserID = "";
            sOrderID = "";
            sAmount = 0;
            sPayType = "";
        }
    }
    /**
     * Reports the arguments directly, leaving the pending slot untouched.
     */
    public static void onPaySuccessAlipay(String USERID, String ORDER, int AMOUNT, String CURRENCY, String PAYTYPE) {
        Log.e("ReYunUtils", "onPaySuccessAlipay:");
        Tracking.setPayment(ORDER, PAYTYPE, CURRENCY, AMOUNT);
    }
}
