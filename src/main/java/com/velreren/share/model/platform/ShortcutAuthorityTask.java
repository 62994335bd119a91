/*
 * Runs on the UI thread after a failed pin check and shows the authority dialog on the checked
 * Activity.
 */
package com.velreren.share.model.platform;

class ShortcutAuthorityTask implements Runnable {

    final ShortcutCreateTask task;

    ShortcutAuthorityTask(ShortcutCreateTask createTask) {
        this.task = createTask;
    }

    @Override
    public void run() {
        this.task.shortcut.showAuthorityDialog(this.task.activity);
    }
}
