/*
 * Builds and shows a two-button alert dialog on the given activity and sends the button taps to
 * one listener. The caller supplies every text, so the dialog has no defaults. The listener must
 * be non-null because both button handlers call it directly. The cancelable flag decides whether
 * back or an outside touch can close the dialog without either callback.
 */
package com.obviza.ppsdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtil {

    public interface AlertDialogBtnClickListener {
        void clickPositive();

        void clickNegative();
    }

    public static void showAlertDialog(Activity activity, String title, String message, String positive,
                                       String negative, boolean cancelable,
                                       final AlertDialogBtnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after either button, so the listener does not
                        // need to dismiss it.
                        listener.clickPositive();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.clickNegative();
                    }
                })
                .setCancelable(cancelable)
                .show();
    }
}
