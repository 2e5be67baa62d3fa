/*
 * Registers a global layout listener on a view. Whenever the window's visible frame height
 * changes, as when the soft keyboard opens or closes, the listener sets the view's layout height
 * to that height and requests layout. The only state kept is the last height applied.
 */
package com.obviza.ppsdk.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps a full-window view above the soft keyboard: whenever the window's visible height changes, the view is
 * given that height.
 */
public class AndroidBug5497Workaround {
    private final View mChildOfContent;
    /**
     * 0 until the first resize, so the first layout pass with a valid frame always applies.
     */
    private int usableHeightPrevious;

    public static void assistActivity(View content) {
        new AndroidBug5497Workaround(content);
    }

    private AndroidBug5497Workaround(View content) {
        mChildOfContent = content;
        // Registered before the view is attached; the observer joins the window's when it is.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // For example, frame top 0 and bottom 1100 with the keyboard up give 1100, which becomes
        // the height; a later pass with the same height changes nothing.
        int usableHeightNow = r.bottom - r.top;
        ViewGroup.LayoutParams lp = mChildOfContent.getLayoutParams();
        // Also skips a zero height and a view that has no layout params yet.
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0 && lp != null) {
            lp.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
