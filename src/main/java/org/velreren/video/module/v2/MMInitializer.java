/*
 * Sets up the module framework once per process. A Builder gathers the application, the process
 * and activity names, an optional logger, monitor and thread pool, and flags. init copies the
 * configuration into MMGlobalState and the log, monitor and thread utilities, and starts Cable if
 * it is not yet running. It then initializes the v2 ModuleManager and its Cable hooks, then the
 * icommunication ModuleManager, and can finally register modules and subscribers.
 * MMGlobalState.initialized is set only as the last step, so an init that throws leaves it false
 * and a later call runs every step again.
 */
package org.velreren.video.module.v2;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.iqiyi.cable.CableApi;
import com.iqiyi.cable.CableInitializer;

import org.velreren.video.module.GlobalModuleAutoRegister;
import org.velreren.video.module.GlobalSubscriberAutoRegister;
import org.velreren.video.module.utils.APMUtils;
import org.velreren.video.module.utils.LogUtils;
import org.velreren.video.module.utils.ThreadUtils;

@Keep
public class MMInitializer {

    /**
     * The same Builder object is kept rather than copied, so setters called on it after build()
     * but before init() still take effect.
     */
    private Builder mBuilder;

    public MMInitializer(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Cable's log output goes to LogUtils, and its isDebug reads LogUtils on each call. Both
     * therefore follow the logger and debug flag that init sets just before this runs.
     */
    private void initCableIfNeed(Application context) {
        if (!CableInitializer.sInitialized) {
            CableApi.init(context, new CableInitializer() {
                @Override
                public int getMode() {
                    return 1;
                }

                @Override
                public ILog getLog() {
                    return new ILog() {
                        @Override
                        public void d(String tag, String message) {
                            org.velreren.video.module.utils.LogUtils.d(tag, message);
                        }

                        @Override
                        public void w(String tag, String message) {
                            org.velreren.video.module.utils.LogUtils.w(tag, message);
                        }

                        @Override
                        public void e(String tag, String message) {
                            org.velreren.video.module.utils.LogUtils.e(tag, message);
                        }
                    };
                }

                @Override
                public boolean isDebug() {
                    return org.velreren.video.module.utils.LogUtils.isDebug();
                }
            });
        }
    }

    /**
     * @return 进程名等于包名时，return true，否则return false
     */
    private boolean isHostProcess(Context context, String currentProcessName) {
        // Example: package "com.app" with process "com.app" gives true, while "com.app:push" gives
        // false. init passes the builder's raw process name, so an unset name gives false here
        // even when ModuleManager.init resolved one.
        return TextUtils.equals(currentProcessName, context.getPackageName());
    }

    /**
     * 初始化配置
     */
    private void initConfig() {
        // Copied first, so these values are in MMGlobalState before either ModuleManager is
        // initialized.
        MMGlobalState.initCapacity = mBuilder.mInitCapacity;
        MMGlobalState.failFast = mBuilder.mFailFast;
    }

    public void init() {
        // 防止重复初始化
        if (MMGlobalState.initialized) {
            return;
        }

        initConfig();

        // setDebug runs on each init that passes the guard, so a builder that never called isDebug
        // turns debug off. The logger, monitor and thread pool are replaced only when given;
        // otherwise the existing ones stay.
        org.velreren.video.module.utils.LogUtils.setDebug(mBuilder.mDebug);
        if (mBuilder.mLogger != null) {
            org.velreren.video.module.utils.LogUtils.setLogger(mBuilder.mLogger);
        }

        if (mBuilder.mMonitor != null) {
            org.velreren.video.module.utils.APMUtils.setMonitor(mBuilder.mMonitor);
        }

        if (mBuilder.mThreadPool != null) {
            ThreadUtils.setThreadPool(mBuilder.mThreadPool);
        }

        // Runs before ModuleManager.initCable below, which installs Cable's module fetcher and
        // callback conversion.
        initCableIfNeed(mBuilder.mContext);

        Application context = mBuilder.mContext;

        // Set before initEventMetro and init are called on the same icommunication instance.
        org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .setUseEventMetroForBiz(mBuilder.mEnableEventMetro);

        // init module manager
        ModuleManager.init(context, mBuilder.mProcessName);

        // init cable
        ModuleManager.initCable();

        org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .initEventMetro(mBuilder.mSplashActivity, mBuilder.mMainActivity);

        org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .registerLifecycle(context, mBuilder.mLifecycleCallback);

        // Receives the retry count and bind flag unchanged, with the host check computed from the
        // builder's process name.
        org.velreren.video.module.icommunication.ModuleManager.getInstance().init(context, mBuilder.mProcessName,
                isHostProcess(context, mBuilder.mProcessName),
                mBuilder.mRetryTimes, mBuilder.mBindToHost);

        // With autoRegister off, nothing is registered here. The async path only starts module
        // registration and leaves modulesRegistered unset. The sync path sets the flag first, then
        // registers modules and then subscribers before init returns.
        if (mBuilder.mAutoRegister) {
            String pkgName = context.getPackageName();
            if (mBuilder.mEnableAsyncRegister) {
                GlobalModuleAutoRegister.registerModulesAsync(context, pkgName);
            } else {
                MMGlobalState.modulesRegistered = true;
                GlobalModuleAutoRegister.registerModules(context, pkgName);
                GlobalSubscriberAutoRegister.registerSubscribers(context, pkgName);
            }
        }

        MMGlobalState.initialized = true;
    }

    /**
     * Defaults: EventMetro on, 5 retries, capacity 16, and every other flag off. context() has to
     * be set before init, which calls getPackageName on it.
     */
    @Keep
    public static class Builder {
        private Application mContext;
        private String mProcessName;
        private String mSplashActivity;
        private String mMainActivity;
        private Application.ActivityLifecycleCallbacks mLifecycleCallback;

        private LogUtils.ILog mLogger;
        private APMUtils.IMonitor mMonitor;
        private ThreadUtils.IThreadPool mThreadPool;

        /**
         * 是否为业务启用EventMetro
         */
        private boolean mEnableEventMetro = true;

        private boolean mDebug = false;
        private boolean mAutoRegister = false;
        private int mRetryTimes = 5;
        private boolean mBindToHost = false;

        private boolean mEnableAsyncRegister = false;

        /**
         * 注册表初始大小，默认为16。
         */
        private int mInitCapacity = 16;
        /**
         * 是否快速失败
         */
        private boolean mFailFast = false;

        public Builder context(@NonNull Application context) {
            mContext = context;
            return this;
        }

        public Builder splashActivity(@NonNull String splashActivity) {
            mSplashActivity = splashActivity;
            return this;
        }

        public Builder postSplashActivity(@NonNull String mainActivity) {
            mMainActivity = mainActivity;
            return this;
        }

        public Builder processName(@NonNull String processName) {
            mProcessName = processName;
            return this;
        }

        public Builder retryTimes(int times) {
            mRetryTimes = times;
            return this;
        }

        public Builder lifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
            mLifecycleCallback = callback;
            return this;
        }

        public Builder initLogger(LogUtils.ILog logger) {
            mLogger = logger;
            return this;
        }

        public Builder initMonitor(APMUtils.IMonitor monitor) {
            mMonitor = monitor;
            return this;
        }

        public Builder initThreadPool(ThreadUtils.IThreadPool pool) {
            mThreadPool = pool;
            return this;
        }

        public Builder enableEventMetro(boolean enable) {
            mEnableEventMetro = enable;
            return this;
        }

        /**
         * 已无作用。
         */
        @Deprecated
        public Builder enableCable(boolean enable) {
            // Returns the builder without reading enable; init starts Cable whenever
            // CableInitializer reports that it is not initialized.
            return this;
        }

        public Builder isDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder autoRegister(boolean autoRegister) {
            mAutoRegister = autoRegister;
            return this;
        }

        public Builder bindToHost(boolean bindToHost) {
            mBindToHost = bindToHost;
            return this;
        }

        /**
         * Only read when autoRegister is true.
         */
        public Builder enableAsyncRegister(boolean enableAsyncRegister) {
            mEnableAsyncRegister = enableAsyncRegister;
            return this;
        }

        public Builder initCapacity(int capacity) {
            mInitCapacity = capacity;
            return this;
        }

        public Builder failFast(boolean flag) {
            mFailFast = flag;
            return this;
        }

        public MMInitializer build() {
            return new MMInitializer(this);
        }

    }
}
