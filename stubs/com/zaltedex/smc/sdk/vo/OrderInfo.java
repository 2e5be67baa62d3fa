// Stand-in for the SMC pay client's order settings.
package com.zaltedex.smc.sdk.vo;

public class OrderInfo {
    private boolean signFromClient;

    public void setSignFromClient(boolean signFromClient) {
        this.signFromClient = signFromClient;
    }
}
