// Stand-in for the GDT (Tencent ads) user-action reporting SDK: game events; it accepts them and reports nothing.
package com.qq.gdt.action;

public class ActionUtils {

    public static void onRegister(String method, boolean isSuccess) {
    }

    public static void onLogin(String method, boolean isSuccess) {
    }

    public static void onCreateRole(String roleName) {
    }

    public static void onUpdateLevel(int level) {
    }

    public static void onCheckout(String type, String name, String id, int number, boolean isVirtualCurrency,
                                  String virtualCurrencyType, String currency, boolean isSuccess) {
    }

    public static void onPurchase(String type, String name, String id, int number, String channel, String currency,
                                  int value, boolean isSuccess) {
    }
}
