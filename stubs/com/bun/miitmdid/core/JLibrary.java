// Stand-in for the MSA device-identifier (OAID) SDK: there is no MSA service on this device, so there is
// nothing to preload.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
