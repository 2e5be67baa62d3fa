// Stand-in for the XPopup popup library (no registry serves it as a jar): the image viewer popup, named by the
// library's own interfaces in the repo (nothing here opens one).
package com.lxj.xpopup.core;

import android.content.Context;

public class ImageViewerPopupView extends BasePopupView {

    public ImageViewerPopupView(Context context) {
        super(context);
    }
}
