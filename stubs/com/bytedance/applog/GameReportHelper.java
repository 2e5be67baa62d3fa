// Stand-in for the AppLog SDK's game event reports: accepts the calls and logs them.
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        AppLog.log("register " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.log("login " + method + " " + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.log("create role " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.log("level " + level);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean success, int currencyAmount) {
        AppLog.log("purchase " + contentId + " " + contentName + " x" + contentNumber + " " + paymentChannel + " "
                + currencyAmount + currency + " " + success);
    }
}
