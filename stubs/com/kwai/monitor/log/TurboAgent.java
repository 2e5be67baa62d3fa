// Stand-in for the Kuaishou ad-attribution SDK: an analytics service that is not here; it accepts the calls and
// reports nothing.
package com.kwai.monitor.log;

import android.app.Activity;

public class TurboAgent {

    public static void init(TurboConfig config) {
    }

    public static void onPageResume(Activity activity) {
    }

    public static void onPagePause(Activity activity) {
    }

    public static void onRegister() {
    }

    public static void onGameCreateRole(String roleName) {
    }

    public static void onGameUpgradeRole(int level) {
    }

    public static void reportGameServer(ServerType type) {
    }

    public static void onPay(double amount) {
    }
}
