/*
 * Keeps one process's view of the modules: instances registered here, providers that can create
 * them on demand, and, for each module, the set of process names where it lives. getModule checks
 * the local instance cache first, then asks the provider when the module may live in this process,
 * and registers what it gets so the process set is updated and DispatcherReceiver is told. The
 * remote lookups read the same sets and skip the current process and the "ALL" marker. Each read
 * or change of a process set takes the lock on mModuleProcessMap.
 */
package org.velreren.video.module.v2.internal;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.module.utils.LogUtils;
import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.MMGlobalState;
import org.velreren.video.module.v2.receiver.DispatcherReceiver;

@Keep
public class ModuleCenter {

    private static final String TAG = "MMV2_ModuleCenter";
    private static volatile ModuleCenter sInstance;
    /**
     * 存放所有本进程注册的Module实例
     */
    private Map<String, Object> mLocalModules = new ConcurrentHashMap<>(MMGlobalState.initCapacity);
    /**
     * 存放所有模块所注册进程信息
     */
    private final Map<String, Set<String>> mModuleProcessMap = new ConcurrentHashMap<>(MMGlobalState.initCapacity);
    /**
     * 存放所有模块实例的提供者
     */
    private Map<String, IModuleProvider> mModuleProvider = new ConcurrentHashMap<>(MMGlobalState.initCapacity);
    /**
     * 保存所有多进程名称
     */
    private final Set<String> mAllProcessSet = Collections.synchronizedSet(new HashSet<>());

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static ModuleCenter getInstance() {
        if (sInstance == null) {
            synchronized (ModuleCenter.class) {
                if (sInstance == null) {
                    sInstance = new ModuleCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the stored set itself, not a copy, so callers that iterate it hold the
     * mModuleProcessMap lock; an unknown module yields an immutable empty set.
     */
    private Set<String> getProcessSet(String module) {
        synchronized (mModuleProcessMap) {
            Set<String> processSet = mModuleProcessMap.get(module);
            if (processSet != null) {
                // A set holding "ALL" gets every name from addProcess merged into it on each
                // lookup, so it grows permanently; e.g. {"ALL"} with known processes ":a" and ":b"
                // becomes {"ALL", ":a", ":b"}.
                if (processSet.contains("ALL")) {
                    synchronized (mAllProcessSet){
                        processSet.addAll(mAllProcessSet);
                    }
                }
                return processSet;
            }
        }
        return Collections.emptySet();
    }

    public void addProcess(String process) {
        mAllProcessSet.add(process);
    }

    /**
     * Skips empty names, the "ALL" marker and the current process, keeping the set's iteration
     * order; it always returns a list, empty when no other process is known.
     */
    @Nullable
    public List<String> findAllRemoteProcesses(String module) {
        synchronized (mModuleProcessMap) {
            Set<String> processSet = getProcessSet(module);
            List<String> processes = new ArrayList<>();
            for (String name : processSet) {
                if (!TextUtils.isEmpty(name) && !"ALL".equals(name) && !name.equals(ModuleManager.getCurrentProcessName())) {
                    processes.add(name);
                }
            }
            return processes;
        }
    }

    /**
     * Returns the first name that passes the same filter as findAllRemoteProcesses, or null when
     * only this process or the marker is present.
     */
    @Nullable
    public String findRemoteProcess(String module) {
        synchronized (mModuleProcessMap) {
            Set<String> processSet = getProcessSet(module);
            for (String name : processSet) {
                if (!TextUtils.isEmpty(name) && !"ALL".equals(name) && !name.equals(ModuleManager.getCurrentProcessName())) {
                    return name;
                }
            }
        }
        return null;
    }

    /**
     * Example: for a module whose set is {"ALL"} and whose provider returns an object, the first
     * call creates and registers it and later calls return it from mLocalModules; if the set is
     * only {":remote"}, the provider is never asked and null comes back.
     */
    @Nullable
    public Object getModule(String module) {
        if (TextUtils.isEmpty(module)) {
            return null;
        }
        LogUtils.d(TAG, ">>> getModule ", module);
        final Object moduleInstance_local = mLocalModules.get(module);
        if (moduleInstance_local != null) {
            return moduleInstance_local;
        }
        final Set<String> processSet = getProcessSet(module);
        if (processSet.contains("ALL") || processSet.contains(ModuleManager.getCurrentProcessName())) {
            final IModuleProvider provider = mModuleProvider.get(module);
            if (provider != null) {
                final Object moduleInstance = provider.get(module);
                if (moduleInstance != null) {
                    registerModule(module, moduleInstance);
                    return moduleInstance;
                }
            }
        }

        // With failFast, this throws only when no process at all is known for the module; a module
        // registered elsewhere just yields null.
        if (MMGlobalState.failFast && processSet.isEmpty()) {
            throw new IllegalStateException("" + module + " module not found !");
        }
        return null;
    }

    /**
     * Exposes the live map, whose sets are the same objects the locked methods change.
     */
    public Map<String, Set<String>> getModuleProcessMap() {
        return mModuleProcessMap;
    }

    public IModuleProvider getModuleProvider(String module) {
        if (!TextUtils.isEmpty(module)) {
            return mModuleProvider.get(module);
        }
        return null;
    }

    @Deprecated
    public void initModuleInstanceMap(String module, String processName, Object serviceImpl) {
    }

    /**
     * Replaces any existing set with a copy of the list, in list order and with duplicates
     * collapsed.
     */
    public void initModuleProcessMap(String module, List<String> result) {
        if (!TextUtils.isEmpty(module)) {
            mModuleProcessMap.put(module, new LinkedHashSet<>(result));
        }
    }

    /**
     * The instance is stored before the current process is recorded and the broadcast is sent; a
     * null impl makes ConcurrentHashMap.put throw before either happens.
     */
    public void registerModule(String module, Object impl) {
        if (TextUtils.isEmpty(module)) {
            return;
        }
        String processName = ModuleManager.getCurrentProcessName();
        LogUtils.d(TAG, ">>> registerModule ", module, ", [", processName, "], ", impl);
        mLocalModules.put(module, impl);
        registerProcess(module, processName);
        DispatcherReceiver.notifyModuleRegistered(module, processName);
    }


    public void registerModuleProvider(String module, IModuleProvider impl) {
        if (!TextUtils.isEmpty(module)) {
            mModuleProvider.put(module, impl);
        }
    }

    /**
     * Creates the set on first registration; adding a name already present changes nothing.
     */
    public void registerProcess(String module, String processName) {
        if (TextUtils.isEmpty(module)) {
            return;
        }
        synchronized (mModuleProcessMap) {
            Set<String> processes = mModuleProcessMap.get(module);
            if (processes == null) {
                processes = new LinkedHashSet<>();
            }
            processes.add(processName);
            mModuleProcessMap.put(module, processes);
        }
    }

    /**
     * Undoes registerModule in the same order; the module's set stays in the map even when it
     * becomes empty, so with failFast a later getModule here throws.
     */
    public void unregisterModule(String module) {
        if (TextUtils.isEmpty(module)) {
            return;
        }
        String processName = ModuleManager.getCurrentProcessName();
        LogUtils.d(TAG, ">>> unregisterModule ", module, ", [", processName, "]");
        mLocalModules.remove(module);
        unregisterProcess(module, processName);
        DispatcherReceiver.notifyModuleUnregistered(module, processName);
    }

    public void unregisterProcess(String module, String processName) {
        if (TextUtils.isEmpty(module)) {
            return;
        }
        synchronized (mModuleProcessMap) {
            Set<String> processes = mModuleProcessMap.get(module);
            if (processes != null) {
                processes.remove(processName);
            }
        }
    }

    /**
     * Only adds: unknown modules take the incoming set object itself, known ones gain its names,
     * nothing is removed, and null or empty input is ignored.
     */
    public void updateModuleProcessMap(Map<String, Set<String>> updateMap) {
        if (updateMap != null && !updateMap.isEmpty()) {
            synchronized (mModuleProcessMap) {
                for (Map.Entry<String, Set<String>> entry : updateMap.entrySet()) {
                    Set<String> set = mModuleProcessMap.get(entry.getKey());
                    if (set == null) {
                        mModuleProcessMap.put(entry.getKey(), entry.getValue());
                    } else {
                        set.addAll(entry.getValue());
                    }
                }
            }
        }
    }
}
