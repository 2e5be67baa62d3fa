/*
 * Collects device identifiers: the IMEI from TelephonyManager, the Android id, an OAID that the
 * MSA SDK delivers later into a static field, and the wlan0 MAC from the network interfaces.
 * getDeviceID picks the first non-empty one of the first three. A null result becomes "".
 */
package com.obviza.ppsdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.obviza.sdk.LogUtil;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identifiers the requests and reports carry. Every value is a String, "" when the device does not give
 * it (they go into form fields and URL encoding, which take no null).
 */
public class DeviceUtil {
    /**
     * volatile because the MSA callback may write it on a different thread from the readers; it
     * stays "" until a supported device answers.
     */
    private static volatile String oaid = "";

    /** Asks the MSA service for the OAID; the answer comes later and is kept for getOaid. */
    public static void initOAID(Activity activity) {
        try {
            MdidSdkHelper.InitSdk(activity.getApplicationContext(), false, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    if (isSupport && supplier != null && !TextUtils.isEmpty(supplier.getOAID())) {
                        // Keeps the earlier value when the device gives no OAID.
                        oaid = supplier.getOAID();
                    }
                    LogUtil.e("initOAID support:" + isSupport);
                }
            });
        } catch (Exception e) {
            LogUtil.e("initOAID ex:" + e.getMessage());
        }
    }

    /**
     * The context is not used; the value is whatever the last initOAID answer left, "" before any
     * answer arrives.
     */
    public static String getOaid(Context context) {
        return oaid;
    }

    /** Needs READ_PHONE_STATE, and newer Android gives it to no ordinary app. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The first of IMEI, Android id and OAID the device gives. */
    public static String getDeviceID(Context context) {
        String id = getImei(context);
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId(context);
        }
        if (TextUtils.isEmpty(id)) {
            // Before initOAID has answered this is still "", so the result can be "" when all
            // three are missing.
            id = getOaid(context);
        }
        return id;
    }

    /** The wlan0 hardware address as aa:bb:cc:dd:ee:ff. */
    public static String getMacFromHardware(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Only wlan0 counts; interfaces with no hardware address, such as loopback, are
                // skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02x prints a byte as unsigned two-digit hex, so -1 becomes ff.
                    sb.append(String.format("%02x:", b));
                }
                if (sb.length() > 0) {
                    // Drops the trailing colon.
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.e("getMacFromHardware ex:" + e.getMessage());
        }
        return "";
    }
}
