// Stand-in for the XPopup popup library (no registry serves it as a jar): the cancel button of asConfirm.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
