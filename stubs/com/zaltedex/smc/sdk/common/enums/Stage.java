// Stand-in for the SMC pay client's target environments.
package com.zaltedex.smc.sdk.common.enums;

public enum Stage {
    PROD,
    TEST
}
