// Stand-in for the AppLog analytics SDK: accepts the calls and hands each event to the configured logger.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init " + initConfig.appId + " " + initConfig.channel);
    }

    public static void onResume(Context context) {
        log("resume " + context);
    }

    public static void onPause(Context context) {
        log("pause " + context);
    }

    static void log(String message) {
        if (config != null && config.logger != null) {
            config.logger.log(message, null);
        } else {
            Log.d("AppLog", message);
        }
    }
}
