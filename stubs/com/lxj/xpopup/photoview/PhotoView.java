// Stand-in for the XPopup popup library (no registry serves it as a jar): the image view of the image viewer,
// named by the library's own interfaces in the repo.
package com.lxj.xpopup.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    /**
     * A plain ImageView here, without PhotoView's zoom and pan gestures.
     */
    public PhotoView(Context context) {
        super(context);
    }
}
