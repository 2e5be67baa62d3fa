/*
 * Lets the float ball be dragged and snapped to an edge. ACTION_DOWN records the finger's screen
 * position and the view's own position. ACTION_MOVE moves the view by the finger's offset, clamped
 * inside the parent, once the touch slop is passed. ACTION_UP either animates the view to the
 * nearer side or treats the touch as a tap. A tap goes through performClick to the click listener
 * set in the constructor, which forwards it to the MagnetViewListener when one is set.
 */
package com.obviza.ppsdk.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The float ball: it follows the finger, snaps to the nearer side edge when let go, and reports a tap to its
 * MagnetViewListener.
 */
public class FloatingMagnetView extends FrameLayout {
    private MagnetViewListener mMagnetViewListener;
    /**
     * Raw screen coordinates are used because the event's own x and y shift as the view itself
     * moves.
     */
    private float mDownRawX, mDownRawY, mDownX, mDownY;
    private boolean mDragging;
    private final int mTouchSlop;

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance in pixels a touch may wander before it counts as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMagnetViewListener != null) {
                    mMagnetViewListener.onClick(FloatingMagnetView.this);
                }
            }
        });
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.mMagnetViewListener = magnetViewListener;
    }

    MagnetViewListener getMagnetViewListener() {
        return mMagnetViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // The |= keeps the gesture a drag once the slop is passed, even if the finger
                // comes back near its start.
                mDragging |= Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop;
                if (mDragging) {
                    View parent = (View) getParent();
                    // Clamped to 0 through parent width minus view width; for example parent 1080,
                    // view 100, down at x 900 and dx +300 gives 980.
                    setX(Math.max(0, Math.min(mDownX + dx, parent.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(mDownY + dy, parent.getHeight() - getHeight())));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    moveToEdge();
                } else {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture, so later MOVE and UP events reach this view.
        return true;
    }

    private void moveToEdge() {
        View parent = (View) getParent();
        // Compares the view's centre with the parent's middle: parent 1080 and view 100 at x 600
        // give centre 650 > 540, so it slides to 980 over 200 ms; y stays where it was dragged.
        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
        animate().x(left ? 0 : parent.getWidth() - getWidth()).setDuration(200).start();
    }
}
