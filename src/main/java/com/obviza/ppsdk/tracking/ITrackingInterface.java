/*
 * Contract for one analytics backend; the dispatcher calls each method on every registered backend
 * in turn, and a backend may leave any method empty when it has nothing to report.
 */
package com.obviza.ppsdk.tracking;

import android.app.Activity;
import android.content.Context;

public interface ITrackingInterface {
    void init(Context context);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRegister(String registerMethod, String accountId);

    void onLogin(String userId);

    void onCreateRole(String roleName);

    void onRoleLevelUp(String roleName, int level);

    void onEnterGame(String serverId);

    void onCreateOrder(String orderId, int amount, String currency);

    void onPaySuccess(String orderId, int amount, String currency, String payType);
}
