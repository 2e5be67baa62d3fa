// Stand-in for the XPopup popup library (no registry serves it as a jar): the confirm button of asConfirm.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
