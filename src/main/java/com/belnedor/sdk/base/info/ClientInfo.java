/*
 * Holds per-client identifiers: an edition ID, a soft-language code and a product ID, each seeded
 * from static defaults, plus a platform ID built on demand from the device's API level. The
 * Context passed to the constructor is not read.
 */
package com.belnedor.sdk.base.info;

import android.content.Context;
import android.os.Build;

public class ClientInfo {
    /**
     * These instance defaults read the static constants below; class initialization finishes
     * before any constructor runs, so the constants are already set here.
     */
    public String EditionID = DefaultEditionID;
    private String SoftLanguage = DefaultSoftLanguage;
    private String ProductId = DefaultProductId;

    public final static String DefaultSoftLanguage = "31";
    /**
     * "CH" always contains "CH", so this is always "1151"; it must stay declared above
     * DefaultEditionID, whose initializer reads it during class initialization.
     */
    public final static String DefaultProductId = "CH".indexOf("CH") != -1 ? "1151" : "1254";
    public final static String DefaultEditionID = createDefaultEditionID();


    /**
     * With DefaultProductId fixed at "1151", the first branch is taken and the result is "3.8.2".
     */
    private static String createDefaultEditionID() {
        if (DefaultProductId.equals("1151")) {
            return "3.8.2";
        } else if ("CH".equals("TW")) {
            return "1.6.0";
        } else if ("CH".equals("KR")) {
            return "1.2.0";
        } else {
            return "1.2.0";
        }

    }

    public String getSoftLanguage() {
        return SoftLanguage;
    }

    public void setSoftLanguage(String softLanguage) {
        SoftLanguage = softLanguage;
    }

    public String getPlatformID() {
        // Prefixes "1000" to whatever PhoneInfo.getSdkStr returns for the API level passed as a
        // decimal string, e.g. "30" on API 30.
        return "1000" + PhoneInfo.getSdkStr("" + Build.VERSION.SDK_INT);
    }

    public String getEditionID() {
        return EditionID;
    }

    public void setEditionID(String editionID) {
        EditionID = editionID;
    }


    public ClientInfo(Context context) {
    }


    public String getProductId() {
        // A null product ID is replaced by DefaultProductId, and that default is stored back in
        // the field.
        if (ProductId == null) {
            ProductId = DefaultProductId;
        }
        return ProductId;
    }
}
