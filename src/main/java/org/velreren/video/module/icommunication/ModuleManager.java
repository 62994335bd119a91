package org.velreren.video.module.icommunication;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import org.velreren.video.module.utils.LogUtils;
import org.velreren.video.module.v2.internal.ModuleCenter;
import org.velreren.video.module.v2.registry.ModuleRegistry;

/**
 * The first module API: modules are registered and found by name in {@link ModuleRegistry}. A
 * module that is registered only with the v2 ModuleManager is found there when it is an
 * ICommunication. An unregistered module is null.
 */
public class ModuleManager {

    private static final String TAG = "MMV1_ModuleManager";

    private static volatile ModuleManager sInstance;

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        if (sInstance == null) {
            synchronized (ModuleManager.class) {
                if (sInstance == null) {
                    sInstance = new ModuleManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Fills the module id table. The app's modules live in its one process, so there is no host
     * process to bind to, and a call meant for the host is answered here.
     */
    public void init(Context context, String processName, boolean isHostProcess, int retryTimes,
                     boolean bindToHost) {
        ModuleRegistry.getInstance().init(context);
        LogUtils.d(TAG, "init process=", processName, ", host=", isHostProcess);
    }

    /**
     * The app has no event metro (the cross-process event line that business events could take),
     * so business events stay on the local event bus either way.
     */
    public void setUseEventMetroForBiz(boolean use) {
        LogUtils.d(TAG, "event metro for business: ", use);
    }

    /**
     * See {@link #setUseEventMetroForBiz}: there is no event metro to start.
     */
    public void initEventMetro(String splashActivity, String postSplashActivity) {
        LogUtils.d(TAG, "event metro: splash=", splashActivity, ", post splash=", postSplashActivity);
    }

    /**
     * A null callback is ignored.
     */
    public void registerLifecycle(Context context, Application.ActivityLifecycleCallbacks callback) {
        if (callback != null && context != null
                && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(callback);
        }
    }

    public void registerModule(String name, ICommunication<? extends ModuleBean> module) {
        ModuleRegistry.getInstance().registerModule(name, module);
    }

    @SuppressWarnings("unchecked")
    public <T extends ModuleBean> ICommunication<T> getModule(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        ICommunication module = ModuleRegistry.getInstance().getModule(name);
        if (module == null) {
            Object centerModule = ModuleCenter.getInstance().getModule(name);
            if (centerModule instanceof ICommunication) {
                module = (ICommunication) centerModule;
            }
        }
        if (module == null) {
            LogUtils.w(TAG, "module not registered: ", name);
        }
        return module;
    }

    public <T extends ModuleBean> ICommunication<T> getPassportModule() {
        return getModule("passport");
    }

    public <T extends ModuleBean> ICommunication<T> getPlayerModule() {
        return getModule("player");
    }

    public <T extends ModuleBean> ICommunication<T> getShareModule() {
        return getModule("share");
    }

    public <T extends ModuleBean> ICommunication<T> getPayModule() {
        return getModule("pay");
    }

    public <T extends ModuleBean> ICommunication<T> getClientModule() {
        return getModule("qiyi_client");
    }

    public <T extends ModuleBean> ICommunication<T> getFingerPrintModule() {
        return getModule("fingerprint");
    }

    public <T extends ModuleBean> ICommunication<T> getPaoPaoModule() {
        return getModule("paopao");
    }

    public <T extends ModuleBean> ICommunication<T> getPluginCenterModule() {
        return getModule("plugincenter");
    }

    public <T extends ModuleBean> ICommunication<T> getPluginModule() {
        return getModule("plugins");
    }

    public <T extends ModuleBean> ICommunication<T> getDlanModule() {
        return getModule("qy_dlan_module");
    }
}
