// Stand-in for the GDT (Tencent ads) user-action reporting SDK: the channel an app was installed from.
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_TENCENT
}
