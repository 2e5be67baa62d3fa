/*
 * Callback for the confirm button of the dialog built in DWSDKFunction, called with the clicked
 * view before the dialog closes.
 */
package com.obviza.sdk;

import android.view.View;

public interface OnDialogClickListener {
    void onClick(View view);
}
