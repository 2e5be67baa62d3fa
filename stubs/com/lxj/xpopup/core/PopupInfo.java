// Stand-in for the XPopup popup library (no registry serves it as a jar): the options a Builder collects.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean isRequestFocus = true;
    public boolean autoOpenSoftInput = false;
    public boolean autoFocusEditText = true;
    public boolean isDestroyOnDismiss = false;
    public boolean isCenterHorizontal = false;
    public float borderRadius = 0;
    public PopupAnimation popupAnimation;
    public int offsetX;
    public int offsetY;
    public int maxWidth;
}
