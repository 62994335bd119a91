/*
 * Callback invoked when the user cancels a cancelable progress dialog.
 */
package com.velreren.youxi.common.nhttp.progress;

public interface ProgressCancelListener {

    void onCancelProgress();
}
