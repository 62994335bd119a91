/*
 * Registry of IPingbackManager instances keyed by business key, held in a ConcurrentHashMap.
 * createManager builds a PingbackManagerImpl, attaches the parameter appender and stores it,
 * replacing any earlier manager for that key. findManager first triggers the facade's lazy
 * initialization and, for the facade's current key, runs initDefault when nothing is stored yet,
 * then reads the map again. getManagerOrEmpty never returns null: it substitutes a shared
 * EmptyPingbackManager whose methods log an error and do nothing or return defaults.
 */
package org.velreren.android.pingback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.velreren.android.pingback.context.DefaultPingbackContext;
import org.velreren.android.pingback.context.GlobalParameterDelegate;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.interceptor.PingbackMainThreadMonitor;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.util.ErrorLog;
import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.logger.PingbackTracer;
import org.velreren.android.pingback.params.GlobalParameters.ParameterStore;
import org.velreren.android.pingback.params.ParameterAppenderHolder;
import org.velreren.android.pingback.params.PingbackParameterAppender;
import org.velreren.android.pingback.params.StringParamGetter;

/**
 * PingbackManager的Factory，兼容未初始化的情况
 */
public class PingbackManagerFactory {
    private static final String TAG = "PingbackManager.PingbackManagerFactory";

    private PingbackManagerFactory() {
        // Do not construct me.
    }

    public static final String DEFAULT_BIZ_KEY = "default";
    /**
     * Concurrent map so lookups and registrations from different threads need no external lock.
     */
    private static final ConcurrentHashMap<String, IPingbackManager> managers = new ConcurrentHashMap<>();

    @Nullable
    static IPingbackManager createManager(String bizKey, Context context, ParameterDelegate parameterDelegate, PingbackParameterAppender parameterAppender) {
        // A null or empty key registers nothing and yields null.
        if (TextUtils.isEmpty(bizKey)) {
            return null;
        }
        IPingbackManager pingbackManager = new PingbackManagerImpl(context, bizKey, parameterDelegate);
        // The appender is attached before the manager is put in the map, so a lookup never sees it
        // without one.
        pingbackManager.setP1CommonParameter(parameterAppender);

        // put overwrites without checking, so a second call for the same key replaces the first
        // manager.
        managers.put(bizKey, pingbackManager);
        PingbackTracer.trace("putPM", bizKey);
        return pingbackManager;
    }

    static boolean hasManager(String bizKey) {
        // An empty or null key is always reported as absent.
        return !TextUtils.isEmpty(bizKey) && managers.containsKey(bizKey);
    }

    @Nullable
    public static IPingbackManager findManager(String bizKey) {
        // Lazy initialization runs before the key is even validated.
        PingbackManager2.initWithChecker();

        if (TextUtils.isEmpty(bizKey)) {
            ErrorLog.logError(TAG, new PingbackRuntimeException("Null biz key for PingbackManager!!!"));
            return null;
        }

        // The facade's key is its configured bizKey or "default"; e.g. with bizKey "shop" and
        // nothing stored, findManager("shop") calls initDefault before the lookup below.
        String defaultKey = PingbackManager2.getBizKey();
        if (bizKey.equals(defaultKey)) {
            IPingbackManager devDefaultManager = managers.get(defaultKey);
            // 默认业务尚未创建时，通过InitChecker初始化
            if (devDefaultManager == null) {
                PingbackManager2.initDefault();
            }
        }

        // Read again after initDefault so a manager registered by the checker is returned.
        IPingbackManager manager = managers.get(bizKey);
        if (manager == null) {
            PingbackTracer.trace("getEmptyPM", bizKey);
        }
        return manager;
    }

    @NonNull
    public static IPingbackManager getManagerOrEmpty(String bizKey) {
        IPingbackManager manager = findManager(bizKey);
        if (manager == null) {
            // Logs the requested key with every registered key; the RuntimeException is never
            // thrown and serves only to record the caller's stack when logging is on.
            PingbackLogger.logWithValues(TAG, "Getting empty instance, requiring bizKey: ", bizKey, ", Available keys: ", managers.keySet());
            if (PingbackLogger.isEnabled()) {
                PingbackLogger.logStackTrace(TAG, new RuntimeException());
            }
            return EmptyPingbackManager.getInstance();
        }
        return manager;
    }

    /**
     * Mutating calls are dropped and most getters return shared defaults, so callers before
     * initialization do not crash.
     */
    private static class EmptyPingbackManager implements IPingbackManager {
        // 空白PM的单例
        private static volatile EmptyPingbackManager instance;

        public static EmptyPingbackManager getInstance() {
            // Double-checked lazy singleton; the volatile field makes the constructed instance
            // visible to threads that skip the lock.
            if (instance == null) {
                synchronized (EmptyPingbackManager.class) {
                    if (instance == null) {
                        instance = new EmptyPingbackManager();
                    }
                }
            }

            // Logged on every call, not only when the instance is first created.
            ErrorLog.logError(TAG, new PingbackRuntimeException("Getting an EMPTY PingbackManager!"));
            return instance;
        }

        private EmptyPingbackManager() {
            // Not allowed to construct.
        }

        private void logEmptyUsage() {
            ErrorLog.logError(TAG, new PingbackRuntimeException("EmptyPingbackManager used."));
            PingbackLogger.warn(TAG, new PingbackRuntimeException("EmptyPingbackManager used."));
        }

        @Override
        public void send(Pingback pingback) {
            logEmptyUsage();
        }

        @Override
        public void send(final PingbackAssembler<Pingback> pingbackAssembler) {
            logEmptyUsage();
        }

        @Override
        public ParameterDelegate getParameterDelegate() {
            logEmptyUsage();

            // Returns the shared default delegate so callers still get a usable object.
            return GlobalParameterDelegate.DEFAULT;
        }

        @Override
        public void setP1CommonParameter(PingbackParameterAppender appender) {
            logEmptyUsage();
        }

        @Override
        public PingbackParameterAppender getP1CommonParameter() {
            logEmptyUsage();
            return ParameterAppenderHolder.getDefault();
        }

        @Override
        public void addInterceptor(PingbackInterceptor interceptor) {
            logEmptyUsage();
        }

        @Override
        public void addMainThreadMonitor(PingbackMainThreadMonitor monitor) {
            logEmptyUsage();
        }

        @Override
        public PingbackContext getPingbackContext() {
            logEmptyUsage();

            return DefaultPingbackContext.getInstance();
        }

        @Override
        public void updateCloudConfigurations() {
            logEmptyUsage();
        }

        @Override
        public void addGlobalParameter(Map<String, String> parameters) {
            logEmptyUsage();
        }

        @Override
        public ParameterStore globalExtraParams() {
            logEmptyUsage();
            // Unlike the other getters, this gives callers null rather than a default.
            return null;
        }


        @Override
        public void addGlobalParameter(String key, String value) {
            logEmptyUsage();
        }

        @Override
        public void removeGlobalParameter(String key) {
            logEmptyUsage();
        }

        @Override
        public void addGlobalParameter(String key, StringParamGetter stringParamGetter) {
            logEmptyUsage();
        }

        @Override
        public void start() {
            logEmptyUsage();
        }

        @Override
        public void stop() {
            logEmptyUsage();
        }

        /**
         * Returns a fixed marker key and, unlike most methods here, does not call logEmptyUsage.
         */
        @Override
        public String getBizKey() {
            return "empty";
        }

        @Override
        public void updateCloudConfigurations(JSONObject jsonObject) {
            logEmptyUsage();
        }

        /**
         * Neither data source accessor logs; the getter returns null and the setter discards its
         * argument.
         */
        @Override
        public PingbackDataSource getPingbackDataSource() {
            return null;
        }

        @Override
        public void setPingbackDataSource(PingbackDataSource dataSource) {
        }
    }

}
