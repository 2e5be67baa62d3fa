/*
 * Helpers that act on an Activity's window. setFullScreen sets fullscreen through a window flag
 * and decor UI flags, and isFullScreen reports true if any of three sources says so.
 * setTranslucent makes the status bar transparent, and getContentRootView picks the tallest direct
 * child of the decor root. Each method touches only the activity passed in, so they share no state
 * and can be called in any order.
 */
package com.obviza.notchfit.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ActivityUtils {

    /**
     * Fullscreen is set in two places, the window flag and the decor view's system UI bits, and
     * isFullScreen checks both.
     */
    @TargetApi(16)

    public static void setFullScreen(Activity activity) {

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
    /**
     * 目前Activity中是否设置了全屏
     *
     * @param activity Activity
     * @return 是否设置了全屏
     */
    @SuppressWarnings("deprecation")
    public static boolean isFullScreen(Activity activity) {
        // Returns true at the first source that says fullscreen: the window flag, then the decor
        // view's fullscreen bit, then the theme's windowFullscreen attribute.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            return true;
        } else {
            if ((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                return true;
            } else {
                Theme theme = activity.getTheme();
                if (theme == null) {
                    return false;
                }

                TypedValue value = new TypedValue();
                TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowFullscreen});
                a.getValue(0, value);
                // Only a boolean-typed theme value counts; any other value type falls through to
                // false.
                if (value.type == TypedValue.TYPE_INT_BOOLEAN) {
                    return value.data != 0;
                }
            }
        }
        return false;
    }



    @TargetApi(21)

    public static void setTranslucent(Activity activity) {

        // 沉浸式状态栏

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // The translucent-status flag must be cleared, with system bar backgrounds enabled above,
        // for setStatusBarColor below to take effect.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

    }

    /**
     * 返回根布局中高度最大的子View
     */
    public static View getContentRootView(Activity activity) {

        // Keeps the first child whose height is strictly greater, so on a tie the earlier child
        // wins; with no children it returns null. Before layout all heights are 0, so the first
        // child is returned.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView().getRootView();

        int mDefaultChildCount = decorView.getChildCount();

        View realContentLarger = null;

        for (int i = 0; i < mDefaultChildCount; i++) {

            if (realContentLarger == null) {

                realContentLarger = decorView.getChildAt(i);

            } else {

                View childView = decorView.getChildAt(i);

                if (childView.getHeight() > realContentLarger.getHeight()) {

                    realContentLarger = childView;

                }

            }

        }

        return realContentLarger;

    }

}
