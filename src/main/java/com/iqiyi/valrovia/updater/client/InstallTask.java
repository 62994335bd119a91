/*
 * Waits for the priority resource manager to activate it. It then asks the update's client to
 * install the file once and unregisters itself from that manager.
 */
package com.iqiyi.valrovia.updater.client;

import android.os.Handler;

import com.iqiyi.valrovia.updater.base.PriorityTask;

import java.io.File;

public class InstallTask extends PriorityTask {

    boolean installStarted = false;
    private File apkFile;
    /**
     * Passed to startInstall as its stateChain argument. UpdateChecker fills it with the
     * download's state chain, or with "fromBackup" for a cached file.
     */
    private String checksum;
    private UpdateTask updateTask;

    public InstallTask(Runnable runnable, Handler handler, UpdateTask task, File apkFile, String checksum) {
        super(runnable, handler);
        updateTask = task;
        this.apkFile = apkFile;
        this.checksum = checksum;
    }

    public void startInstall2() {
        if (updateTask.getClient() != null)
            updateTask.getClient().startInstall(updateTask, apkFile.getAbsolutePath(), checksum);
    }

    @Override
    public void onActiveStatusChanged(int type, boolean active) {

        // installStarted stops repeated activations from starting a second install.
        if (active && !installStarted) {
            installStarted = true;
            startInstall2();
            super.onActiveStatusChanged(type, active);
            if (getManager() != null)
                getManager().unregisterClient(this);
        }
    }
}
