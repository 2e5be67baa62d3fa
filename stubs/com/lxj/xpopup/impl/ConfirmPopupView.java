// Stand-in for the XPopup popup library (no registry serves it as a jar): asConfirm's popup, a title, a text and
// a cancel and a confirm button; a button takes the popup down, then tells its listener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence cancelText,
                            CharSequence confirmText, final OnConfirmListener confirmListener,
                            final OnCancelListener cancelListener, boolean isHideCancel) {
        super(context);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad / 2);
        box.addView(text(title, 17, Color.rgb(34, 34, 34), 0));
        box.addView(text(content, 15, Color.rgb(85, 85, 85), pad / 2));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        TextView cancel = text(cancelText, 15, Color.rgb(136, 136, 136), pad / 2);
        TextView confirm = text(confirmText, 15, Color.rgb(255, 106, 0), pad / 2);
        cancel.setPadding(pad, pad / 2, pad, pad / 2);
        confirm.setPadding(pad, pad / 2, pad, pad / 2);
        cancel.setVisibility(isHideCancel ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
        confirm.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        box.addView(buttons);
        contentView = box;
    }

    private TextView text(CharSequence s, int sp, int color, int top) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setPadding(0, top, 0, 0);
        if (sp > 16) {
            tv.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return tv;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        applyLightTheme();
    }

    @Override
    protected int getPopupWidth() {
        return (int) (280 * getResources().getDisplayMetrics().density);
    }
}
