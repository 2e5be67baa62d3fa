/*
 * Declares a single callback that receives an image viewer popup and a position, so the source
 * view can be updated for that position.
 */
package com.lxj.xpopup.interfaces;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.ImageViewerPopupView;

/**
 * Description: 图片查看器滑动到位置后更新 srcView 的接口
 */
public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(@NonNull ImageViewerPopupView popupView, int position);
}
