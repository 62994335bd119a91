package org.velreren.video.module.v2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.velreren.video.module.utils.LogUtils;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * Keeps the module-to-process table of the app's processes in step: each process announces the
 * modules it registers or unregisters, and answers a sync request with all of its own. The
 * broadcasts stay inside the app's package; a process ignores its own.
 */
public class DispatcherReceiver extends BroadcastReceiver {

    private static final String TAG = "MMV2_DispatcherReceiver";

    public static String ACTION_MM_REGISTER = "mm.action.REGISTER";
    public static String ACTION_MM_REGISTER_BATCH = "mm.action.REGISTER_BATCH";
    public static String ACTION_MM_SYNC = "mm.action.SYNC";

    private static final String EXTRA_MODULE = "module";
    private static final String EXTRA_PROCESS = "process";
    private static final String EXTRA_REGISTER = "register";
    private static final String EXTRA_MODULES = "modules";

    /**
     * Prefixes the actions with the package, so apps that share the framework don't hear each
     * other.
     */
    public static void initAction(String packageName) {
        ACTION_MM_REGISTER = packageName + ".mm.action.REGISTER";
        ACTION_MM_REGISTER_BATCH = packageName + ".mm.action.REGISTER_BATCH";
        ACTION_MM_SYNC = packageName + ".mm.action.SYNC";
    }

    public static void notifyToSync() {
        send(new Intent(ACTION_MM_SYNC), ModuleManager.getCurrentProcessName());
    }

    public static void notifyModuleRegistered(String module, String processName) {
        send(new Intent(ACTION_MM_REGISTER).putExtra(EXTRA_MODULE, module)
                .putExtra(EXTRA_REGISTER, true), processName);
    }

    public static void notifyModuleUnregistered(String module, String processName) {
        send(new Intent(ACTION_MM_REGISTER).putExtra(EXTRA_MODULE, module)
                .putExtra(EXTRA_REGISTER, false), processName);
    }

    /**
     * Nothing is sent before ModuleManager.init has given a context.
     */
    private static void send(Intent intent, String processName) {
        Context context = ModuleManager.getContext();
        if (context == null) {
            return;
        }
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_PROCESS, processName);
        try {
            context.sendBroadcast(intent);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "send ", intent.getAction(), " failed: ", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String sender = intent.getStringExtra(EXTRA_PROCESS);
        if (action == null || TextUtils.isEmpty(sender)
                || sender.equals(ModuleManager.getCurrentProcessName())) {
            return;
        }
        ModuleCenter center = ModuleCenter.getInstance();
        center.addProcess(sender);
        if (action.equals(ACTION_MM_REGISTER)) {
            String module = intent.getStringExtra(EXTRA_MODULE);
            if (intent.getBooleanExtra(EXTRA_REGISTER, true)) {
                center.registerProcess(module, sender);
            } else {
                center.unregisterProcess(module, sender);
            }
        } else if (action.equals(ACTION_MM_REGISTER_BATCH)) {
            Serializable modules = intent.getSerializableExtra(EXTRA_MODULES);
            if (modules instanceof HashMap) {
                @SuppressWarnings("unchecked")
                Map<String, Set<String>> update = (Map<String, Set<String>>) modules;
                center.updateModuleProcessMap(update);
            }
        } else if (action.equals(ACTION_MM_SYNC)) {
            send(new Intent(ACTION_MM_REGISTER_BATCH).putExtra(EXTRA_MODULES, ownModules(center)),
                    ModuleManager.getCurrentProcessName());
        }
    }

    /**
     * The modules this process has registered, each with this process as its one entry.
     */
    private static HashMap<String, Set<String>> ownModules(ModuleCenter center) {
        String self = ModuleManager.getCurrentProcessName();
        HashMap<String, Set<String>> own = new HashMap<>();
        Map<String, Set<String>> table = center.getModuleProcessMap();
        synchronized (table) {
            for (Map.Entry<String, Set<String>> entry : table.entrySet()) {
                if (entry.getValue().contains(self)) {
                    HashSet<String> processes = new HashSet<>();
                    processes.add(self);
                    own.put(entry.getKey(), processes);
                }
            }
        }
        return own;
    }
}
