/*
 * Callback that receives an account, a password and an integer type when registration completes.
 */
package com.obviza.ppsdk.listener.internal;

public interface OnRegistCompleteListener {
    void onRegisetSuccess(String account, String password, int type);
}
