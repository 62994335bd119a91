/*
 * Keeps parallel tables: module name to ICommunication, numeric id to name, module to an ordered
 * process list, module to alias, and a sorted set of every module given a process list. Lookups
 * are plain map reads that return null when absent. The id table is filled only by init, so
 * lookups by id find nothing before it runs.
 */
package org.velreren.video.module.v2.registry;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.utils.LogUtils;

/**
 * Registry of module infomation.
 */
@Deprecated
public class ModuleRegistry {

    private static final String TAG = "MMV2_ModuleManager";
    private static volatile ModuleRegistry instance;
    private ConcurrentHashMap<String, ICommunication> modules = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, String> moduleNames = new ConcurrentHashMap<>();

    /**
     * Module name map to list of processes' name.
     */
    private ConcurrentHashMap<String, List<String>> moduleProcesses = new ConcurrentHashMap<>();

    private ConcurrentHashMap<String, String> aliases = new ConcurrentHashMap<>();
    /**
     * Filled only by registerProcesses, so a module added with registerModule alone is not listed;
     * iteration is in natural string order.
     */
    private ConcurrentSkipListSet<String> allModuleNames = new ConcurrentSkipListSet<>();

    private ModuleRegistry() {
    }

    public static ModuleRegistry getInstance() {
        if (instance == null) {
            synchronized (ModuleRegistry.class) {
                if (instance == null) {
                    instance = new ModuleRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Running init again just overwrites these keys with the same names.
     */
    private void initModuleNames() {
        // module id -> module name
        moduleNames.put(4194304, "download");
        moduleNames.put(109051904, "download_service");
        moduleNames.put(8388608, "passport");
        moduleNames.put(16777216, "deliver");
        moduleNames.put(20971520, "player");
        moduleNames.put(25165824, "share");
        moduleNames.put(29360128, "pay");
        moduleNames.put(33554432, "playrecord");
        moduleNames.put(37748736, "qiyi_client");
        moduleNames.put(41943040, "collection");
        moduleNames.put(46137344, "fingerprint");
        moduleNames.put(50331648, "paopao");
        moduleNames.put(54525952, "initlogin");
        moduleNames.put(58720256, "plugincenter");
        moduleNames.put(62914560, "plugins");
        moduleNames.put(67108864, "traffic");
        moduleNames.put(71303168, "message_dispatch");
        moduleNames.put(75497472, "qy_dlan_module");
        moduleNames.put(79691776, "danmaku");
        moduleNames.put(83886080, "react");
        moduleNames.put(88080384, "mymain");
        moduleNames.put(92274688, "qypage");
        moduleNames.put(100663296, "debug_center");
        moduleNames.put(104857600, "aivoice");
        moduleNames.put(113246208, "navigation");
        moduleNames.put(117440512, "vertical_player");
        moduleNames.put(138412032, "splash_screen");
    }

    /**
     * Read-only view backed by the live set, so later registrations appear in it.
     */
    public Set<String> getAllModuleNames() {
        return Collections.unmodifiableSet(allModuleNames);
    }

    /**
     * Chains id to name to module; an unknown id gives a null name, which getModule turns into
     * null.
     */
    @Nullable
    public ICommunication getModuleById(int id) {
        return getModule(getModuleName(id));
    }

    @Nullable
    public ICommunication getModule(String name) {
        if (!TextUtils.isEmpty(name)) {
            return modules.get(name);
        }
        return null;
    }

    @Nullable
    public String getModuleName(int id) {
        return moduleNames.get(id);
    }

    @Nullable
    public String getAlias(String name) {
        return aliases.get(name);
    }

    /**
     * Returns null for an empty name, an unregistered module or an empty list; otherwise the
     * list's first entry.
     */
    @Nullable
    public String getFirstProcess(String moduleName) {
        if (!TextUtils.isEmpty(moduleName)) {
            List<String> processes = moduleProcesses.get(moduleName);
            if (processes != null && !processes.isEmpty()) {
                return processes.get(0);
            }
        }
        return null;
    }

    public void init(Context context) {
        initModuleNames();
    }

    public void addAlias(String module, String alias) {
        aliases.put(module, alias);
    }

    /**
     * Replaces any earlier list and keeps the caller's list object, so later changes to it show
     * through; a null module or list makes ConcurrentHashMap.put throw.
     */
    public void registerProcesses(String module, List<String> processes) {
        moduleProcesses.put(module, processes);
        allModuleNames.add(module);
    }

    /**
     * An empty name or a null module is ignored rather than stored.
     */
    public void registerModule(String name, ICommunication module) {
        if (!TextUtils.isEmpty(name) && module != null) {
            LogUtils.d(TAG, ">>> registerModule [", name, "]");
            modules.put(name, module);
        }
    }

    public void unregisterModule(String name) {
        if (!TextUtils.isEmpty(name)) {
            LogUtils.d(TAG, ">>> unregisterModule [", name, "]");
            modules.remove(name);
        }
    }
}
