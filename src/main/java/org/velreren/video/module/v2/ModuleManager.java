/*
 * Static entry point of the module framework. Implementations are registered in ModuleCenter.
 * getModule looks a name up there first; otherwise it asks ModuleCenter which process hosts the
 * module and returns a Cable proxy to that process, or what EmptyModuleApi.createEmptyModule
 * builds when no process is known. Event subscription goes through EventBusManager, and posting
 * goes through the message_dispatch module, either locally or to each process hosting it.
 * MMInitializer.init calls init and then initCable: init stores the context and process name and
 * sets up the registry-sync receiver, and initCable connects Cable to ModuleCenter and Callback.
 */
package org.velreren.video.module.v2;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.iqiyi.cable.CableApi;
import com.iqiyi.cable.CableInitializer;
import com.iqiyi.cable.ResultCallback2;

import java.util.List;

import org.velreren.basecore.eventbus.EventBusManager;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.api.message.IMessageDispatchApi;
import org.velreren.video.module.api.qynavigation.INavigationApi;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.EmptyModuleApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ipc.ProcessNameUtils;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;
import org.velreren.video.module.utils.APMUtils;
import org.velreren.video.module.utils.LogUtils;
import org.velreren.video.module.v2.internal.ModuleCenter;
import org.velreren.video.module.v2.receiver.DispatcherReceiver;

/**
 * Main API for Module.
 */
@Keep
public class ModuleManager {

    public static final String TAG = "MMV2_ModuleManager";

    /**
     * Both are null until init runs. init stores the context before resolving the name, and the
     * name can stay empty if resolution fails.
     */
    private static String sCurrentProcessName;
    private static Context sContext;

    /**
     * 全局Log
     *
     * @deprecated 已弃用，直接使用org.qiyi.video.module.utils.LogUtils类
     */
    @Deprecated
    public static ILogger sLogger = new DefaultLogger();

    /**
     * No instances: every member is static.
     */
    private ModuleManager() {
    }

    /**
     * @return 返回init时传入的Context。
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * @return 返回当前进程的进程名。
     */
    public static String getCurrentProcessName() {
        return sCurrentProcessName;
    }

    @Nullable
    protected static <T> T getLocalModule(String module) {
        // Looks only in the local ModuleCenter, never in another process; null means the module is
        // not registered here. The cast is unchecked, so a type mismatch shows up as
        // ClassCastException where the caller assigns the result.
        Object obj = ModuleCenter.getInstance().getModule(module);
        return obj != null ? (T) obj : null;
    }

    /**
     * Example: getModule("download", IDownloadApi.class) returns the locally registered object if
     * ModuleCenter has one. Otherwise, if ModuleCenter lists a process for "download", it returns
     * a Cable proxy into that process, and otherwise an empty module. A null or non-interface
     * class is reported and rejected with IllegalArgumentException before any lookup.
     */
    public static <T> T getModule(String module, Class<T> clazz) {
        // 检查接口类的合法性
        if (clazz != null && clazz.isInterface()) {
            // Check Local Cache
            Object obj = ModuleCenter.getInstance().getModule(module);
            if (obj != null) {
                return (T) obj;
            }
        } else {
            APMUtils.reportBizException(new IllegalArgumentException("Invalid module interface class"),
                    "getModule failed");
            throw new IllegalArgumentException("Invalid module interface class !");
        }

        // Reached only on a local miss with a valid interface class.
        String processName = ModuleCenter.getInstance().findRemoteProcess(module);
        return getRemoteModuleByCable(module, clazz, processName);
    }

    private static <T> T getRemoteModuleByCable(String module, Class<T> clazz, String processName) {
        // An empty or null process name skips Cable and returns what
        // EmptyModuleApi.createEmptyModule builds for the interface.
        if (TextUtils.isEmpty(processName)) {
            org.velreren.video.module.utils.LogUtils.e(TAG, "invalid process name is empty ! Class=",
                    clazz.getSimpleName());
            return EmptyModuleApi.createEmptyModule(clazz);
        } else {
            org.velreren.video.module.utils.LogUtils.d(TAG, "getModule#Cable Class=", clazz.getSimpleName());
            return CableApi.getModule(clazz, module, processName);
        }
    }

    /**
     * 注册模块接口实现
     */
    public static void registerModule(String module, ICommunication<? extends ModuleBean> api) {
        // Goes to the in-process ModuleCenter that getModule, getLocalModule and the Cable module
        // fetcher read from.
        ModuleCenter.getInstance().registerModule(module, api);
    }

    /**
     * 注销模块接口实现
     */
    public static void unregisterModule(String module) {
        ModuleCenter.getInstance().unregisterModule(module);
    }

    /**
     * 注册订阅EventBus
     *
     * @param obj 订阅者
     * @deprecated 请使用 {@link ModuleManager#registerEventSubscriber(Object)}.
     */
    @Deprecated
    public static void registerEvent(Object obj) {
        // Makes the same call as registerEventSubscriber, just as unregisterEvent matches
        // unregisterEventSubscriber.
        EventBusManager.getInstance().register(obj);
    }

    /**
     * 反注册订阅EventBus
     *
     * @param obj 订阅者
     * @deprecated 请使用 {@link ModuleManager#unregisterEventSubscriber(Object)}.
     */
    @Deprecated
    public static void unregisterEvent(Object obj) {
        EventBusManager.getInstance().unregister(obj);
    }

    public static void registerEventSubscriber(Object obj) {
        EventBusManager.getInstance().register(obj);
    }

    public static void unregisterEventSubscriber(Object obj) {
        EventBusManager.getInstance().unregister(obj);
    }

    /**
     * 本地发送事件
     */
    public static void postEvent(BaseEventBusMessageEvent messageEvent) {
        // If message_dispatch is not registered in this process, the event is dropped without any
        // log.
        IMessageDispatchApi api = getLocalModule("message_dispatch");
        if (api != null) {
            api.sendMessage(messageEvent);
        }
    }

    /**
     * 全局发送事件
     */
    public static void postGlobalEvent(BaseEventBusMessageEvent messageEvent) {
        // Local delivery comes first. Then each process that ModuleCenter lists for
        // message_dispatch gets the event through Cable, in list order. A blank process name in
        // that list gets the empty module instead of Cable.
        postEvent(messageEvent);

        List<String> processList = ModuleCenter.getInstance()
                .findAllRemoteProcesses("message_dispatch");
        if (processList != null) {
            for (String process : processList) {
                IMessageDispatchApi iMessageDispatchApi =
                        getRemoteModuleByCable("message_dispatch", IMessageDispatchApi.class, process);
                iMessageDispatchApi.sendMessage(messageEvent);
            }
        }
    }

    /**
     * 初始化本进程会使用的模块信息，并检查进程间是否同步。
     *
     * @param c 当前进程context
     */
    public static void init(Context c, String processName) {
        // Delegates with usePermission set to true.
        init(c, processName, true);
    }

    /**
     * 初始化本进程会使用的模块信息，并检查进程间是否同步。
     *
     * @param c 当前进程context
     */
    public static void init(Context c, String processName, boolean usePermission) {
        sContext = c;
        // An empty name falls back to ProcessNameUtils. If that is empty too, the failure is
        // logged and reported, but init still stores the name and goes on.
        if (TextUtils.isEmpty(processName)) {
            processName = ProcessNameUtils.getCurrentProcessName();
        }
        if (TextUtils.isEmpty(processName)) {
            org.velreren.video.module.utils.LogUtils.e(TAG, "init, current process name is empty !");
            org.velreren.video.module.utils.APMUtils.reportBizException(
                    new IllegalArgumentException("Invalid process name"),
                    "init failed");
        }
        sCurrentProcessName = processName;

        // 内置多进程监控注册表同步
        DispatcherReceiver.initAction(c.getPackageName());
        // Each init call registers a fresh DispatcherReceiver, so calling init twice in one
        // process leaves two receivers listening.
        registerReceiver(c);
        DispatcherReceiver.notifyToSync();
    }

    private static void registerReceiver(Context c) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(DispatcherReceiver.ACTION_MM_REGISTER);
            filter.addAction(DispatcherReceiver.ACTION_MM_REGISTER_BATCH);
            filter.addAction(DispatcherReceiver.ACTION_MM_SYNC);
            // From Android 13 (API 33) the flag form is used, and RECEIVER_NOT_EXPORTED keeps
            // broadcasts from other apps out of this receiver. Older versions use the two-argument
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                c.registerReceiver(new DispatcherReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                c.registerReceiver(new DispatcherReceiver(), filter);
            }
        } catch (Exception e) {
            // A registration failure is logged and rethrown only when LogUtils is in debug mode;
            // otherwise init continues and still calls notifyToSync.
            org.velreren.video.module.utils.LogUtils.e(TAG, "init, registerReceiver failed, error=", e);
            if (org.velreren.video.module.utils.LogUtils.isDebug()) {
                throw e;
            }
        }
    }

    static void initCable() {
        // Cable resolves incoming module requests only from this process's ModuleCenter, so a
        // module served to other processes has to be registered here.
        CableInitializer.setModuleFetcher(new CableInitializer.IModuleFetcher() {
            @Override
            public Object getModule(String module) {
                return ModuleCenter.getInstance().getModule(module);
            }
        });

        // Converts between Callback and Cable's ResultCallback2 in both directions, pairing
        // onSuccess with onResult and onFail with onProgress. For example, swap wraps a Callback
        // so that onResult(data) on the wrapper calls cb.onSuccess(data). Any non-Callback object
        // swaps to null.
        CableInitializer.setCallbackSwap(new CableInitializer.ICallbackSwap() {
            @Override
            public ResultCallback2 swap(Object callback) {
                if (callback instanceof Callback) {
                    final Callback cb = (Callback) callback;
                    return new ResultCallback2() {
                        @Override
                        public void onResult(Object output) {
                            cb.onSuccess(output);
                        }

                        @Override
                        public void onProgress(Object output) {
                            cb.onFail(output);
                        }
                    };
                } else {
                    return null;
                }
            }

            @Override
            public Callback swapBack(final ResultCallback2 cb) {
                return new Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        cb.onResult(result);
                    }

                    @Override
                    public void onFail(Object error) {
                        cb.onProgress(error);
                    }
                };
            }
        });
    }

    /**
     * 挂载业务Download模块实现
     *
     * @return IDownloadApi
     * @deprecated please use {@link #getModule(String, Class)}
     */
    @Deprecated
    public static IDownloadApi getDownloadModule() {
        // Like the three getters below, this is a fixed-name call to getModule and takes the same
        // local-then-remote path.
        return getModule("download", IDownloadApi.class);
    }

    /**
     * 挂载业务navigation模块实现
     *
     * @return INavigationApi
     * @deprecated please use {@link #getModule(String, Class)}
     */
    @Deprecated
    public static INavigationApi getNavigationModule() {
        return ModuleManager.getModule("navigation", INavigationApi.class);
    }

    /**
     * 挂载业务Download Service模块实现
     *
     * @return IDownloadServiceApi
     * @deprecated please use {@link #getModule(String, Class)}
     */
    @Deprecated
    public static IDownloadServiceApi getDownloadServiceModule() {
        return ModuleManager.getModule("download_service", IDownloadServiceApi.class);
    }

    /**
     * 挂载业务QYPage模块实现
     *
     * @return IQYPageApi
     * @deprecated please use {@link #getModule(String, Class)}
     */
    @Deprecated
    public static IQYPageApi getQYPageModel() {
        return ModuleManager.getModule("qypage", IQYPageApi.class);
    }

}
