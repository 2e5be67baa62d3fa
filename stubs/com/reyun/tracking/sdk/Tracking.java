// Stand-in for the ReYun tracking SDK: accepts the calls and logs them.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class Tracking {
    private static final String TAG = "Tracking";
    private static boolean debugMode;
    private static Context appContext;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        appContext = context == null ? null : context.getApplicationContext();
        log("init " + appKey + " " + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        log("register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        log("login " + accountId);
    }

    public static void setOrder(String orderId, String currency, int amount) {
        log("order " + orderId + " " + amount + " " + currency);
    }

    public static void setPayment(String orderId, String payType, String currency, int amount) {
        log("payment " + orderId + " " + payType + " " + amount + " " + currency);
    }

    /** The device id the tracker reports: the Android id once initialised, else empty. */
    public static String getDeviceId() {
        if (appContext == null) {
            return "";
        }
        String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static void log(String message) {
        // Logs only after setDebugMode(true) and sends nothing anywhere; the ReYun SDK reports
        // these events to its servers.
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
