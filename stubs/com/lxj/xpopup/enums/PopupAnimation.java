// Stand-in for the XPopup popup library (no registry serves it as a jar): how a popup's content enters.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    NoAnimation,
    ScaleAlphaFromCenter
}
