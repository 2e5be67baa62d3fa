/*
 * Callback that receives the integer id and user name of a deleted item.
 */
package com.obviza.ppsdk.listener.internal;

public interface OnItemDeleteListener {
    void onDelete(int id, String userName);
}
