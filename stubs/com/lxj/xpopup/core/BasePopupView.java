// Stand-in for the XPopup popup library (no registry serves it as a jar): a popup is a full-window view with a
// dim shadow, shown in a Dialog of its own; its content is the layout getImplLayoutId() names, or a view a
// subclass built. show() puts the window up, then (the first time) inflates the content and calls onCreate().
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    public Dialog dialog;
    protected View contentView;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        // The dim shade is a fixed colour and appears at once; XPopup fades its shadow in and lets
        // the Builder turn it off or change its colour.
        setBackgroundColor(0x80000000);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once the content is in place, before the popup is first seen. */
    protected void onCreate() {
    }

    /** Width and height of the content in px; 0 keeps the layout's own. */
    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    /** Colour resource applyLightTheme paints the content with. */
    protected int getLightBackColor() {
        return android.R.color.white;
    }

    /** Where the content sits in the window (its size set already): centred unless a popup type says otherwise. */
    protected LayoutParams placeContent(LayoutParams lp) {
        lp.gravity = android.view.Gravity.CENTER;
        return lp;
    }

    public void applyLightTheme() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(getResources().getColor(getLightBackColor(), getContext().getTheme()));
        bg.setCornerRadius(popupInfo.borderRadius);
        contentView.setBackground(bg);
    }

    public BasePopupView show() {
        if (isShow()) {
            return this;
        }
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
        if (!created) {
            created = true;
            if (contentView == null) {
                contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            }
            LayoutParams lp = contentView.getLayoutParams() instanceof LayoutParams
                    ? (LayoutParams) contentView.getLayoutParams()
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (getPopupWidth() > 0) {
                lp.width = getPopupWidth();
            }
            if (getPopupHeight() > 0) {
                lp.height = getPopupHeight();
            }
            addView(contentView, placeContent(lp));
            onCreate();
        }
        // Only ScaleAlphaFromCenter animates, and only on show; a null popupAnimation gives none,
        // while XPopup falls back to each popup type's own default animation and also animates the
        // dismiss.
        if (popupInfo.popupAnimation == PopupAnimation.ScaleAlphaFromCenter) {
            contentView.setScaleX(0.85f);
            contentView.setScaleY(0.85f);
            contentView.setAlpha(0f);
            contentView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start();
        }
        return this;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::dismiss);
            return;
        }
        if (!isShow()) {
            return;
        }
        dialog.dismiss();
        if (popupInfo.isDestroyOnDismiss) {
            destroy();
        }
    }

    /** Takes the popup down for good: a later show() builds its window and calls onCreate() again. */
    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        removeAllViews();
        created = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.isDismissOnTouchOutside && contentView != null
                && (event.getX() < contentView.getLeft() || event.getX() > contentView.getRight()
                || event.getY() < contentView.getTop() || event.getY() > contentView.getBottom())) {
            dismiss();
        }
        return true;
    }

    private Dialog createDialog() {
        Dialog d = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        d.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        d.setCancelable(false);
        d.setOnKeyListener((di, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.isDismissOnBackPressed) {
                dismiss();
            }
            return true;
        });
        Window window = d.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setSoftInputMode(popupInfo.autoOpenSoftInput
                ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (!popupInfo.isRequestFocus) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        if (getContext() instanceof Activity && (((Activity) getContext()).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return d;
    }
}
