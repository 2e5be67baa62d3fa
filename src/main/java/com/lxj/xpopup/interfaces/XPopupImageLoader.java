/*
 * Declares how images reach an image viewer popup. A URL is passed as any Object, so one loader
 * can accept different source types. A snapshot load fills a PhotoView, a full load fills one
 * position, and a lookup returns an image File.
 */
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.photoview.PhotoView;

import java.io.File;

public interface XPopupImageLoader{
    void loadSnapshot(@NonNull Object url, @NonNull PhotoView photoView, @Nullable ImageView snapshot);
    /**
     * Unlike loadSnapshot, this receives the position and a ProgressBar and returns a View.
     */
    View loadImage(int position, @NonNull Object url, @NonNull ImageViewerPopupView popupView, @NonNull PhotoView photoView, @NonNull ProgressBar progressBar);
    File getImageFile(@NonNull Context context, @NonNull Object url);
}
