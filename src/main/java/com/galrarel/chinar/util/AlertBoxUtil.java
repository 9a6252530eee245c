/*
 * Wraps one AlertDialog that the user cannot cancel, with an OK button that calls the caller's
 * listener. The dialog stays open until the caller calls release(), which dismisses it and clears
 * the reference, so a second release does nothing.
 */
package com.galrarel.chinar.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class AlertBoxUtil {
    AlertDialog alertDialog;

    public void confirmationAlert(Context context, String title, String message, View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, null);
        // The title must not be null; an empty title leaves the dialog with no title.
        if (title.length() > 0) {
            builder.setTitle(title);
        }
        alertDialog = builder.show();
        // Set after show, so OK calls the listener and leaves closing the dialog to release().
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(listener);
    }

    public void release() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
