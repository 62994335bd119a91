/*
 * Posted to the UI thread once the shortcut is found pinned; shows the success toast using the
 * application context.
 */
package com.velreren.share.model.platform;

import com.velreren.share.R;
import com.velreren.share.wrapper.toast.ToastWrapper;

import org.velreren.context.QyContext;

class ShortcutSuccessTask implements Runnable {

    final ShortcutCreateTask task;

    ShortcutSuccessTask(ShortcutCreateTask createTask) {
        this.task = createTask;
    }

    @Override
    public void run() {
        ToastWrapper.showToastRes(QyContext.getAppContext(), R.string.share_creat_shortcut_success);
    }
}
