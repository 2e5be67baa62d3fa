// Stand-in for the XPopup popup library (no registry serves it as a jar): a popup whose content sits in the
// middle of the window, at getPopupWidth() x getPopupHeight() when given, never wider than the Builder's maxWidth.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected LayoutParams placeContent(LayoutParams lp) {
        if (popupInfo.maxWidth > 0 && (lp.width < 0 || lp.width > popupInfo.maxWidth)) {
            lp.width = popupInfo.maxWidth;
        }
        lp.gravity = Gravity.CENTER;
        return lp;
    }
}
