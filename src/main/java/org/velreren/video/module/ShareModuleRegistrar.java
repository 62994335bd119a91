/*
 * Registers the share module under the name "share" after mapping that name to one process, which
 * defaults to the one named after the app package. The provider variant hands ModuleCenter a
 * factory that returns the ShareModule singleton. The module variant registers the singleton
 * directly with the icommunication ModuleManager and, only in the matching process, with the v2
 * ModuleManager.
 */
package org.velreren.video.module;

import android.content.Context;

import com.velreren.share.ShareModule;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * APP分享模块注册器，用于更方便地注册APP分享模块
 */
public class ShareModuleRegistrar {

    /**
     * 注册分享模块提供者
     * @param context 宿主APP上下文
     */
    public static void registerShareProvider(Context context) {
        registerShareProviderForProcess(context, context.getPackageName());
    }

    /**
     * 注册分享模块提供者
     * @param context 宿主APP上下文
     * @param process 分享模块处于的进程
     */
    public static void registerShareProviderForProcess(Context context, String process) {
        List<String> processList = Arrays.asList(process);
        ModuleCenter.getInstance().initModuleProcessMap("share", processList);

        ModuleCenter.getInstance().registerModuleProvider("share", new IModuleProvider() {
            @Override
            public Object get(String s) {
                // The name argument is ignored; each call yields the same
                // ShareModule.getInstance() result.
                return ShareModule.getInstance();
            }
        });
    }

    /**
     * 注册分享模块
     * @param context 宿主APP上下文
     */
    public static void registerShareModule(Context context) {
        registerShareModuleForProcess(context, context.getPackageName());
    }

    /**
     * 注册分享模块
     * @param context 宿主APP上下文
     * @param process 分享模块处于的进程
     */
    public static void registerShareModuleForProcess(Context context, String process) {
        List<String> processList = Arrays.asList(process);
        ModuleCenter.getInstance().initModuleProcessMap("share", processList);
        // Registration in the v2 ModuleManager happens only when this code runs in the named
        // process.
        if (processList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("share", ShareModule.getInstance());
        }
        // This registration runs in every process, whatever the check above decided.
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("share", ShareModule.getInstance());
    }
}
