// Stand-in for the VasDolly channel reader: a package built here carries no channel block, so there is no channel.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        // Context is ignored; VasDolly reads the channel from the installed APK.
        return null;
    }
}
