/*
 * Holds a single float ball for the whole process and moves it between activities' content views.
 * attach records the container through a WeakReference, so a finished activity's view is not kept
 * alive, and moves an existing ball into it. add builds the ball from the stored icon, layout id
 * and layout params and puts it in the current container, if there is one. The setters return this
 * so calls chain. icon and the layout id only take effect at the next add, while listener and
 * layoutParams act on the ball already built.
 */
package com.obviza.ppsdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.obviza.ppsdk.utils.ContextUtil;

import java.lang.ref.WeakReference;

/**
 * Keeps the one float ball and puts it into the content view of the activity it is attached to.
 */
public class FloatingView implements IFloatingView {
    /**
     * volatile so the double-checked creation in get publishes a fully built instance to other
     * threads.
     */
    private static volatile FloatingView mInstance;
    private FloatingMagnetView mEnFloatingView;
    private WeakReference<FrameLayout> mContainer;
    @LayoutRes
    private int mLayoutId;
    @DrawableRes
    private int mIconRes;
    private ViewGroup.LayoutParams mLayoutParams;

    private FloatingView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Default placement: wrapped size, at the start edge, centred vertically.
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mLayoutParams = params;
    }

    public static FloatingView get() {
        if (mInstance == null) {
            synchronized (FloatingView.class) {
                if (mInstance == null) {
                    mInstance = new FloatingView();
                }
            }
        }
        return mInstance;
    }

    @Override
    public FloatingView listener(MagnetViewListener magnetViewListener) {
        // With no ball there is nothing to hold the listener, so this must be called after add or
        // customView.
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }

    @Override
    public FloatingView icon(@DrawableRes int resId) {
        mIconRes = resId;
        return this;
    }

    @Override
    public FloatingView customView(@LayoutRes int resId) {
        mLayoutId = resId;
        return this;
    }

    @Override
    public FloatingView customView(FloatingMagnetView floatingView) {
        // Drops the current ball first, so its listener hears onRemove and a container never holds
        // two balls.
        remove();
        floatingView.setLayoutParams(mLayoutParams);
        mEnFloatingView = floatingView;
        if (getContainer() != null) {
            getContainer().addView(floatingView);
        }
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    /** Builds the ball, if there is none, and puts it into the attached content view. */
    @Override
    public FloatingView add() {
        if (mEnFloatingView != null) {
            return this;
        }
        // Without a container the ball is built from ContextUtil's context and appears only once
        // attach places it.
        Context context = getContainer() != null ? getContainer().getContext() : ContextUtil.getContext();
        // A layout id of 0 means no custom layout was given.
        EnFloatingView view = mLayoutId != 0 ? new EnFloatingView(context, mLayoutId) : new EnFloatingView(context);
        if (mIconRes != 0) {
            view.setIconImage(mIconRes);
        }
        view.setLayoutParams(mLayoutParams);
        mEnFloatingView = view;
        if (getContainer() != null) {
            getContainer().addView(view);
        }
        return this;
    }

    /** Takes the ball away; the next add() builds a new one. */
    @Override
    public FloatingView remove() {
        if (mEnFloatingView == null) {
            return this;
        }
        if (mEnFloatingView.getMagnetViewListener() != null) {
            mEnFloatingView.getMagnetViewListener().onRemove(mEnFloatingView);
        }
        // The parent check lets remove run after detach has already taken the ball out.
        if (mEnFloatingView.getParent() != null) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        mEnFloatingView = null;
        return this;
    }

    @Override
    public FloatingView attach(Activity activity) {
        return attach((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /** Moves the ball, if there is one, into this container; later adds go there too. */
    @Override
    public FloatingView attach(FrameLayout container) {
        if (container == null) {
            return this;
        }
        mContainer = new WeakReference<>(container);
        // Skips the move when the ball is already in this container; adding a view that still has
        // a parent would throw.
        if (mEnFloatingView != null && mEnFloatingView.getParent() != container) {
            if (mEnFloatingView.getParent() != null) {
                ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
            }
            container.addView(mEnFloatingView);
        }
        return this;
    }

    @Override
    public FloatingView detach(Activity activity) {
        return detach((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Override
    public FloatingView detach(FrameLayout container) {
        if (container == null) {
            return this;
        }
        if (mEnFloatingView != null && mEnFloatingView.getParent() == container) {
            container.removeView(mEnFloatingView);
        }
        // Forgets the container only when it is the attached one, so detaching an old activity
        // after a new one attached keeps the new container.
        if (getContainer() == container) {
            mContainer = null;
        }
        return this;
    }

    @Override
    public FloatingMagnetView getView() {
        return mEnFloatingView;
    }

    public boolean isVisible() {
        // False when no ball has been built.
        return mEnFloatingView != null && mEnFloatingView.getVisibility() == android.view.View.VISIBLE;
    }

    public void show() {
        if (mEnFloatingView != null) {
            mEnFloatingView.setVisibility(android.view.View.VISIBLE);
        }
    }

    private FrameLayout getContainer() {
        return mContainer == null ? null : mContainer.get();
    }
}
