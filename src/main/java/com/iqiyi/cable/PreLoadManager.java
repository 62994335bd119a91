/*
 * Keeps a process-wide list of process names that have announced they are preloaded;
 * ProcessUtils.isProcessRunning consults it before querying the system. notifyPreLoad records a
 * name, then calls preLoad on that process through a remote module proxy, and unmarkLoaded forgets
 * it.
 */
package com.iqiyi.cable;

import com.iqiyi.cable.util.CableLog;
import com.iqiyi.cable.util.ProcessUtils;

import java.util.ArrayList;
import java.util.List;

public class PreLoadManager implements ICablePreLoad {

    /**
     * Guarded by synchronizing on the list itself in every accessor.
     */
    private static final List<String> preLoadedNames = new ArrayList<>();

    private static final String TAG = "CablePreLoad";

    public static boolean isPreLoaded(String processName) {
        synchronized (preLoadedNames) {
            return preLoadedNames.contains(processName);
        }
    }

    public static ICablePreLoad forCurrentPackage() {
        return CableApi.getRemoteModule(ICablePreLoad.class, PreLoadManager.class, CableApi.getContext().getPackageName());
    }

    public static ICablePreLoad forProcess(String processName) {
        return CableApi.getRemoteModule(ICablePreLoad.class, PreLoadManager.class, processName);
    }

    public static void unmarkLoaded(String processName) {
        synchronized (preLoadedNames) {
            preLoadedNames.remove(processName);
        }
    }

    @Override
    public void notifyPreLoad(String processName) {
        synchronized (preLoadedNames) {
            // The contains check keeps names unique, so the single remove in unmarkLoaded is
            // enough to clear an entry.
            if (!preLoadedNames.contains(processName)) {
                preLoadedNames.add(processName);
            }
        }
        // The proxy targets the named process, so preLoad runs there and logs that process's name.
        forProcess(processName).preLoad();
    }

    @Override
    public void preLoad() {
        CableLog.debug(TAG, ProcessUtils.getProcessName(CableApi.getContext()) + " pre loaded");
    }
}
