// Stand-in for the TalkingData ad-tracking SDK: accepts the reports; the device id is the system's Android ID.
package com.tendcloud.appcpa;

import android.content.Context;
import android.provider.Settings;

public class TalkingDataAppCpa {

    /**
     * Starts nothing; TalkingData's init begins its tracking reports.
     */
    public static void init(Context context, String appId, String channel) {
    }

    public static void onRegister(String userId) {
    }

    public static void onLogin(String userId) {
    }

    public static void onCreateRole(String roleName) {
    }

    public static void onReceiveDeepLink(String link) {
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
