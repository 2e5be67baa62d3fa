// Stand-in for the GDT (Tencent ads) user-action reporting SDK: an ad-attribution service that is not here; it
// accepts the calls and reports nothing.
package com.qq.gdt.action;

import android.content.Context;

public class GDTAction {

    public static void init(Context context, String userActionSetId, String appSecretKey, ChannelType channelType,
                            String channelId) {
    }

    public static void logAction(String actionType) {
    }
}
