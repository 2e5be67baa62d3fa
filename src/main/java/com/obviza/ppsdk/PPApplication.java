/*
 * Keeps a static handle to the running Application and notifies the SDK core on creation.
 */
package com.obviza.ppsdk;

import android.app.Application;

import com.obviza.ppsdk.core.PPSDKCore;

/**
 * Application基类，创建时通知SDK核心
 */
public class PPApplication extends Application {
    private static PPApplication mApplication;

    @Override
    public void onCreate() {
        // This is set first, so getApplication is already non-null during the core's create
        // callback.
        mApplication = this;
        super.onCreate();
        PPSDKCore.getInstance().onApplicationCreate(this);
    }

    public static PPApplication getApplication() {
        return mApplication;
    }



}
