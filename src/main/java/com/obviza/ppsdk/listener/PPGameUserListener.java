/*
 * Callbacks a game implements for login cancelled, login success with user info, and logout.
 */
package com.obviza.ppsdk.listener;

import com.obviza.ppsdk.model.PPGameUserInfo;

public abstract class PPGameUserListener {
    public abstract void loginCancel(String msg);

    public abstract void loginSuccess(PPGameUserInfo userInfo);

    public abstract void logout();
}
