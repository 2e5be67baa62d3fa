/*
 * Fluent contract for a floating view. Calls that configure it, add or remove it, or attach or
 * detach it from an Activity or FrameLayout return a FloatingView so they can be chained. getView
 * returns the underlying FloatingMagnetView.
 */
package com.obviza.ppsdk.floatview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

public interface IFloatingView {

    FloatingView listener(MagnetViewListener magnetViewListener);

    FloatingView icon(@DrawableRes int resId);

    FloatingView customView(@LayoutRes int resId);

    FloatingView customView(FloatingMagnetView floatingView);

    FloatingView layoutParams(ViewGroup.LayoutParams params);

    FloatingView add();

    FloatingView remove();

    FloatingView attach(Activity activity);

    FloatingView attach(FrameLayout frameLayout);

    FloatingView detach(Activity activity);

    FloatingView detach(FrameLayout frameLayout);

    FloatingMagnetView getView();

}
