/*
 * Abstract hook whose subclasses define how a given dialog gets closed.
 */
package com.velreren.youxi.dialog;

import android.app.Dialog;

public abstract class DialogCloser {
    protected abstract void closeDialog(Dialog dialog);
}
