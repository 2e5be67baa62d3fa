/*
 * Posts work to the decor view, then fills a new NotchProperty. On Android 9 and later it reads
 * the platform cutout; before that it calls the readMakerNotch hook, which is empty here.
 * Subclasses override only that hook and may use the shared reflection and dp helpers. The
 * callback fires even when nothing is found.
 */
package com.obviza.notchfit.manufacturer;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.obviza.notchfit.args.NotchProperty;
import com.obviza.notchfit.core.INotch;
import com.obviza.notchfit.core.OnNotchCallBack;
import com.obviza.notchfit.utils.DeviceUtils;

/**
 * Android 9's display cutout API, which every maker's Android 9+ has; before it each maker's own way (the
 * subclasses), none here.
 */
public class GooglePNotch implements INotch {

    @Override
    public void obtainNotch(final Activity activity, final OnNotchCallBack callBack) {
        final View decorView = activity.getWindow().getDecorView();
        // The insets are known once the window is laid out.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                // Built fresh on each call, so a later detection never sees earlier results.
                NotchProperty property = new NotchProperty();
                property.setManufacturer(DeviceUtils.getManufacturer());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    readCutout(decorView, property);
                } else {
                    readMakerNotch(activity, property);
                }
                // A null callback is allowed; detection then runs without notifying anyone.
                if (callBack != null) {
                    callBack.onNotchReady(property);
                }
            }
        });
    }

    protected void readMakerNotch(Activity activity, NotchProperty property) {
    }

    /** A maker's static isFeatureSupport(flag); false on a ROM without that class. */
    protected static boolean isFeatureSupport(Activity activity, String className, int flag) {
        try {
            Class<?> feature = activity.getClassLoader().loadClass(className);
            // The flag selects which feature is asked about. A missing class or method, or a null
            // result that fails unboxing, is caught and read as false.
            return (Boolean) feature.getMethod("isFeatureSupport", int.class).invoke(null, flag);
        } catch (Exception e) {
            return false;
        }
    }

    protected static void setNotchDp(Activity activity, NotchProperty property, int widthDp, int heightDp) {
        float density = activity.getResources().getDisplayMetrics().density;
        property.setNotchEnable(true);
        // Truncates after scaling, so 100 dp at density 2.75 gives 275 px, and 27 dp gives 74 px.
        property.setNotchWidth((int) (widthDp * density));
        property.setNotchHeight((int) (heightDp * density));
    }

    private void readCutout(View decorView, NotchProperty property) {
        WindowInsets insets = decorView.getRootWindowInsets();
        // Insets are null while the view is detached, and the cutout is null on screens without
        // one.
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null || cutout.getBoundingRects().isEmpty()) {
            return;
        }
        // Only the first bounding rect is used, so any further cutout is ignored.
        Rect rect = cutout.getBoundingRects().get(0);
        property.setNotchEnable(true);
        property.setNotchWidth(rect.width());
        property.setNotchHeight(rect.height());
    }
}
