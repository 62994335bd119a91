/*
 * Static facade that forwards each call to the pingback manager registered for the current
 * business key, or to a no-op manager that only logs when none is registered. Shared static state
 * holds the business key, an initialized flag, an optional InitChecker and an optional prevent
 * filter. Lookups through getManager, getContext and checkInitialized first give the registered
 * InitChecker a chance to run ensureInit, so setInitChecker has to be called before those for lazy
 * initialization to happen. The business key is set once; setting a different one later is logged
 * and ignored.
 */
package org.velreren.android.pingback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONObject;
import org.velreren.android.pingback.context.AppContextHolder;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.executor.ExecutorProvider;
import org.velreren.android.pingback.interceptor.PingbackPrevent;
import org.velreren.android.pingback.internal.PingbackProperties;
import org.velreren.android.pingback.internal.PrivacyGuard;
import org.velreren.android.pingback.internal.tracker.PingbackTrackerCore;
import org.velreren.android.pingback.internal.util.ErrorLog;
import org.velreren.android.pingback.internal.executor.PingbackExecutor;
import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.logger.PingbackTracer;
import org.velreren.android.pingback.logger.IPingbackLogger;
import org.velreren.android.pingback.params.StringParamGetter;
import org.velreren.android.pingback.privacy.PrivacyChecker;

public class PingbackManager2 {
    static {
        // Runs once when the class loads, so the tracer is ready before setInitChecker, setBizKey
        // or setPrevent call trace.
        PingbackTracer.init();
    }

    private static final String TAG = "PingbackManager";
    /**
     * Null until setBizKey is called; getBizKey then falls back to the factory default key.
     */
    private static String bizKey;
    /**
     * Volatile so the unlocked first read in initWithChecker sees a write made by markInitialized
     * on another thread; only markInitialized sets it and nothing clears it.
     */
    private static volatile boolean initialized;
    /**
     * While this is null, initDefault and initWithChecker return at once and no lazy
     * initialization happens.
     */
    private static InitChecker initChecker;
    /**
     * Null means isPrevented always returns false.
     */
    private static PingbackPrevent prevent;

    private PingbackManager2() {
        // Do not construct me.
    }

    public static void stop() {
        getManager().stop();
    }

    public static void resetCloudConfigurations() {
        // Passing null to the manager's updateCloudConfigurations is the reset path.
        getManager().updateCloudConfigurations(null);
    }

    public static void updateCloudConfigurations(JSONObject jsonObject) {
        getManager().updateCloudConfigurations(jsonObject);
    }

    public static void addGlobalParameter(String key, String value) {
        getManager().addGlobalParameter(key, value);
    }

    public static void addGlobalParameter(String key, StringParamGetter stringParamGetter) {
        getManager().addGlobalParameter(key, stringParamGetter);
    }

    public static boolean checkInitialized() {
        // Runs lazy initialization first so a registered checker can create the manager before the
        // registry is checked.
        initWithChecker();

        // Checks the registry through the factory, not the initialized flag.
        if (!isInitialized()) {
            ErrorLog.logError(TAG, new PingbackRuntimeException("PingbackManager has NOT bean INITIALIZED!"));
            PingbackLogger.warn(TAG, new PingbackRuntimeException("PingbackManager has NOT bean INITIALIZED!"));
            return false;
        }
        return true;
    }

    public static void initDefault() {
        // Unlike initWithChecker, this ignores the initialized flag and calls ensureInit whenever
        // a checker is set.
        if (initChecker == null) {
            return;
        }

        PingbackLogger.debug(TAG, "Init default with checker.");
        initChecker.ensureInit();
    }

    public static void initWithChecker() {
        if (initChecker == null) {
            return;
        }

        // The lock only guards the reread of the flag; ensureInit runs outside it, and only
        // markInitialized sets the flag.
        if (!initialized) {
            boolean needInit = false;
            synchronized (PingbackManager2.class) {
                if (!initialized) {
                    needInit = true;
                }
            }

            if (needInit) {
                PingbackLogger.debug(TAG, "Initializing with checker.");
                initChecker.ensureInit();
            }
        }
    }

    public static Context getContext() {
        initWithChecker();
        return AppContextHolder.getAppContext();
    }

    public static String getClientId() {
        return PingbackProperties.getHttpUrl();
    }

    @NonNull
    static IPingbackManager getManager() {
        // Never null: before a manager is registered for the key, calls go to the empty manager
        // and only log errors.
        return PingbackManagerFactory.getManagerOrEmpty(getBizKey());
    }

    public static String getBizKey() {
        return bizKey == null ? PingbackManagerFactory.DEFAULT_BIZ_KEY : bizKey;
    }

    public static String getHost() {
        return PingbackProperties.getHttpsUrl();
    }

    public static ParameterDelegate getParameterDelegate() {
        return getManager().getParameterDelegate();
    }

    @Deprecated
    public static PingbackContext getPingbackContext() {
        return getManager().getPingbackContext();
    }

    /**
     * Returns the HTTP report URL, not device details: every contract and QosReporter appends its
     * path to this value.
     */
    public static String getDeviceInfo() {
        return PingbackProperties.getHttpUrl();
    }

    public static boolean isInitialized() {
        // findManager runs initWithChecker and, for the default key, possibly initDefault, so this
        // query can trigger initialization.
        return PingbackManagerFactory.findManager(getBizKey()) != null;
    }

    public static boolean isPrevented(@NonNull Pingback pingback) {
        if (prevent == null) {
            return false;
        } else {
            // A true result is logged with the pingback's text; dropping it is up to the caller.
            boolean isPrevent = prevent.prevent(pingback);
            if (isPrevent) {
                PingbackLogger.info(TAG, "Pingback Prevent! " + pingback.toString());
            }
            return isPrevent;
        }
    }

    public static void setInitChecker(InitChecker checker) {
        PingbackTracer.trace("setInitChecker", "");

        // Null is ignored, so an installed checker cannot be cleared this way.
        if (checker != null) {
            initChecker = checker;
        }
    }

    public static void setPrivacyChecker(PrivacyChecker checker) {
        if (checker != null) {
            PrivacyGuard.setChecker(checker);
        }
    }

    public static void removeGlobalParameter(String key) {
        getManager().removeGlobalParameter(key);
    }

    public static void setBizKey(String key) {
        // Example: after setBizKey("a"), setBizKey("a") passes and re-traces, while setBizKey("b")
        // or setBizKey(null) is logged and leaves "a" in place.
        if (bizKey != null && !bizKey.equals(key)) {
            ErrorLog.logError(TAG, new UnsupportedOperationException("DefaultBizKey already set! " + bizKey));
            PingbackTracer.trace("setKeyAgain", key);
            return;
        }
        bizKey = key;
        PingbackTracer.trace("setKey", key);
    }

    public static void setCallback(ExecutorProvider provider) {
        PingbackExecutor.setExecutorProvider(provider);
    }

    static void markInitialized() {
        // Sets the flag under the class lock, logging only on the first change from false to true.
        synchronized (PingbackManager2.class) {
            if (!initialized) {
                PingbackLogger.debug(TAG, "Initialized");
                initialized = true;
            }
        }
    }

    public static void setLogger(IPingbackLogger logger) {
        PingbackLogger.setLogger(logger);
    }

    public static void setHost(String host) {
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("Host should not be empty.");
        }

        PingbackProperties.setHost(host);
    }

    public static void setPrevent(PingbackPrevent prevention) {
        // Unlike the checker setters, null is accepted here and turns prevention off.
        prevent = prevention;
        PingbackTracer.trace("setPrevent", "");
    }

    public static void setDebugMode(boolean debugMode) {
        PingbackTrackerCore.setDebug(debugMode);
    }

    public static void start() {
        getManager().start();
    }
}
