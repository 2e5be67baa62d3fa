/*
 * Floating view that inflates a layout into itself and exposes one ImageView whose picture can be
 * changed. Resources are found by name through PPUtil.findId, so the layout needs a view with id
 * fm_float_img.
 */
package com.obviza.ppsdk.floatview;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.obviza.ppsdk.utils.PPUtil;

public class EnFloatingView extends FloatingMagnetView {

    private final ImageView mIcon;

    public EnFloatingView(@NonNull Context context) {
        this(context, PPUtil.findId(context, "float_view", "layout"));
    }

    public EnFloatingView(@NonNull Context context, @LayoutRes int layoutId) {
        super(context, null);
        inflate(context, layoutId, this);
        mIcon = findViewById(PPUtil.findId(context, "fm_float_img", "id"));
    }

    /**
     * Requires a layout that contains fm_float_img, otherwise mIcon is null.
     */
    public void setIconImage(@DrawableRes int resId) {
        mIcon.setImageResource(resId);
    }

}
