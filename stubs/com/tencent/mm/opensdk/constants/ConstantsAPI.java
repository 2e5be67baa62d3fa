// Stand-in for the WeChat OpenSDK's command type constants (see IWXAPI's stand-in for how they travel).
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    /** An authorisation (login) reply. */
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;
    public static final int COMMAND_PAY_BY_WX = 5;
    public static final int COMMAND_LAUNCH_BY_WX = 6;

    private ConstantsAPI() {
    }
}
