package org.velreren.video.module;

import android.content.Context;

import java.lang.reflect.Method;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.utils.APMUtils;
import org.velreren.video.module.utils.LogUtils;
import org.velreren.video.module.utils.ThreadUtils;
import org.velreren.video.module.v2.MMGlobalState;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Registers the modules that the app's classes declare with @Module: each by its name, through
 * its static getInstance. They are kept as class names, so a module whose library is not in the
 * app is skipped; v2 modules go to both managers, the others to the first one only.
 */
public final class GlobalModuleAutoRegister {

    private static final String TAG = "MM_GlobalModuleAutoRegister";

    /**
     * name, class, registered with the v2 manager too
     */
    private static final String[][] MODULES = {
            {"share", "com.velreren.share.ShareModule", "true"},
            {"passport", "com.iqiyi.passportsdk.PassportModule", "false"},
            {"qy_dlan_module", "org.velreren.video.dlanmodule.DlanModule", "false"},
    };

    private GlobalModuleAutoRegister() {
    }

    public static void registerModules(Context context, String packageName) {
        for (String[] module : MODULES) {
            ICommunication<?> instance = instanceOf(module[1]);
            if (instance == null) {
                continue;
            }
            if (Boolean.parseBoolean(module[2])) {
                ModuleManager.registerModule(module[0], instance);
            }
            org.velreren.video.module.icommunication.ModuleManager.getInstance()
                    .registerModule(module[0], instance);
        }
    }

    /**
     * Registers on the module thread pool and marks the modules registered when done.
     */
    public static void registerModulesAsync(final Context context, final String packageName) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                registerModules(context, packageName);
                MMGlobalState.modulesRegistered = true;
            }
        }, "MM_registerModules");
    }

    private static ICommunication<?> instanceOf(String className) {
        try {
            Method getInstance = Class.forName(className).getMethod("getInstance");
            return (ICommunication<?>) getInstance.invoke(null);
        } catch (ClassNotFoundException e) {
            LogUtils.w(TAG, "no module ", className);
        } catch (ReflectiveOperationException | ClassCastException e) {
            APMUtils.reportBizException(e, "can't create module " + className);
        }
        return null;
    }
}
