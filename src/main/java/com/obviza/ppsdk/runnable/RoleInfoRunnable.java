/*
 * Defers reporting role info: set stores the activity and role and returns this same object, and
 * run later passes both to setGameRoleInfo.
 */
package com.obviza.ppsdk.runnable;

import android.app.Activity;

import com.obviza.ppsdk.core.PPSDKCore;
import com.obviza.ppsdk.model.PPGameRoleInfo;

public class RoleInfoRunnable implements Runnable {
    private Activity activity;
    private PPGameRoleInfo roleInfo;

    @Override
    public void run() {
        PPSDKCore.getInstance().setGameRoleInfo(activity, roleInfo);
    }

    public Runnable set(Activity activity, PPGameRoleInfo roleInfo) {
        this.activity = activity;
        this.roleInfo = roleInfo;
        return this;
    }

}
