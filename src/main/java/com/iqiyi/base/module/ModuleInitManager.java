package com.iqiyi.base.module;

import android.app.Application;

import com.iqiyi.base.base.IModuleInit;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the modules' inits in the order of {@link ModuleInitList}: every module's high-priority init, then
 * every module's low-priority one. A module whose class is not in the app is skipped.
 */
public class ModuleInitManager {

    private static final String TAG = "ModuleInitManager";
    private static volatile ModuleInitManager instance;
    private List<IModuleInit> modules;

    public static ModuleInitManager getInstance() {
        if (instance == null) {
            synchronized (ModuleInitManager.class) {
                if (instance == null) {
                    instance = new ModuleInitManager();
                }
            }
        }
        return instance;
    }

    private synchronized List<IModuleInit> modules() {
        if (modules == null) {
            modules = new ArrayList<>();
            for (String name : ModuleInitList.moduleInitClasses) {
                try {
                    modules.add((IModuleInit) Class.forName(name).newInstance());
                } catch (ClassNotFoundException e) {
                    DebugLog.w(TAG, "no module ", name);
                } catch (ReflectiveOperationException | ClassCastException e) {
                    DebugLog.e(TAG, "can't create module ", name, e);
                }
            }
        }
        return modules;
    }

    public void initAhead(Application application) {
        for (IModuleInit module : modules()) {
            module.onInitAhead(application);
        }
    }

    public void initLow(Application application) {
        for (IModuleInit module : modules()) {
            module.onInitLow(application);
        }
    }
}
