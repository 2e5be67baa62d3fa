/*
 * Callback contract for permission request outcomes, keyed by the caller's request code.
 */
package com.belnedor.sdk.util;

/**
  * 权限请求结果代理
  */
public interface PermissionProxy<T> {
    void grant(T request, int requestCode);

    void denied(T request, int requestCode);

    void rationale(T request, int requestCode);
    
    boolean needShowRationale(int requestCode);
}
