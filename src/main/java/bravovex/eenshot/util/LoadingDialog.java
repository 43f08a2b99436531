/*
 * Wraps a ProgressDialog reading "Loading..." that back presses and outside taps cannot close, so
 * only dismiss closes it.
 */
package bravovex.eenshot.util;

import android.app.ProgressDialog;
import android.content.Context;

// The "Loading..." dialog shown while a request runs
public class LoadingDialog {
    private final ProgressDialog dialog;

    public LoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // The check lets dismiss be called when the dialog was never shown or is already closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
