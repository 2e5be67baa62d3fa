// Stand-in for the XPopup popup library (no registry serves it as a jar): asLoading's popup, a spinner and a text.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {

    public LoadingPopupView(Context context, CharSequence title) {
        super(context);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(title);
        text.setTextColor(Color.rgb(34, 34, 34));
        text.setPadding(pad, 0, 0, 0);
        box.addView(text);
        contentView = box;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        applyLightTheme();
    }
}
