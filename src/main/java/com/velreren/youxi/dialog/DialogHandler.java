/*
 * Abstract callback for dialog closure, with a default dismissDialog that just dismisses the
 * dialog.
 */
package com.velreren.youxi.dialog;

import android.app.Dialog;

public abstract class DialogHandler {
    public abstract void onDialogClosed(Dialog dialog);

    public void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }
}
