// Stand-in for the MSA device-identifier (OAID) SDK: there is no MSA service on this device, so every request is
// answered "not supported", with no identifiers.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return 0;
    }
}
