/*
 * Forwards registration, login, role creation and deep-link events to the TalkingData AppCpa
 * library after initTDAD runs. The public static fields form a pending-payment slot that
 * onPaySuccess only resets.
 */
package com.belnedor.sdk.center;

import android.content.Context;
import android.text.TextUtils;

import com.tendcloud.appcpa.TalkingDataAppCpa;

public class TDADUtils {
    /**
     * Pending-payment slot, set from outside and cleared by onPaySuccess.
     */
    public static String sUserID = "";
    public static String sOrderID = "";
    public static int sAmount = 0;
    public static String sPayType = "";
    public static void initTDAD(Context context, String TDAD_APP_KEY, String TDAD_CHANNEL) {
        TalkingDataAppCpa.init(context, TDAD_APP_KEY, TDAD_CHANNEL);
    }
    public static void onRegister(String USERID) {
        TalkingDataAppCpa.onRegister(USERID);
    }

    public static void onLogin(String USERID) {
        TalkingDataAppCpa.onLogin(USERID);
    }

    public static void onCreateRole(String ROLENAME) {
        TalkingDataAppCpa.onCreateRole(ROLENAME);
    }

    /**
     * Sends no event; it only resets the four pending fields, and only when sUserID, sOrderID and
     * sPayType are all non-empty.
     */
    public static void onPaySuccess(String USERID, String ORDER, int AMOUNT, String ACCOUNT, String TYPE) {
        if (!TextUtils.isEmpty(sUserID) && !TextUtils.isEmpty(sOrderID) && !TextUtils.isEmpty(sPayType)) {
            sUserID = "";
            sOrderID = "";
            sAmount = 0;
            sPayType = "";
        }
    }

    public static void onReceiveDeepLink(String hashString) {
        TalkingDataAppCpa.onReceiveDeepLink(hashString);
    }
}
