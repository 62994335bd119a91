package org.velreren.android.pingback;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.bizreport.IBizExceptionReporter;
import org.velreren.android.pingback.context.AbstractParameterDelegate;
import org.velreren.android.pingback.context.AbstractPingbackContext;
import org.velreren.android.pingback.context.AppContextHolder;
import org.velreren.android.pingback.context.DefaultPingbackContext;
import org.velreren.android.pingback.context.GlobalParameterDelegate;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.internal.ActivityLifecycleTracker;
import org.velreren.android.pingback.internal.PingbackProperties;
import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.qos.QosMonitor;
import org.velreren.android.pingback.internal.tracker.PingbackTrackerCore;
import org.velreren.android.pingback.internal.util.BizExceptionReporter;
import org.velreren.android.pingback.internal.util.NetworkTypeUtils;
import org.velreren.android.pingback.internal.util.ProcessUtils;
import org.velreren.android.pingback.logger.IPingbackLogger;
import org.velreren.android.pingback.nettype.NetworkTypeDelegate;
import org.velreren.android.pingback.params.ParameterAppenderHolder;
import org.velreren.android.pingback.params.PingbackParameterAppender;

/**
 * Initializer of PingbackManager
 */
public final class PingbackInitializer {

    /**
     * Process-wide flag shared by every initializer. The one-time setup below runs only for the
     * first initAndGet in the process: lifecycle tracking, the network receiver, AppContextHolder
     * and PingbackProperties.
     */
    private static volatile boolean firstInit = true;

    private IPingbackLogger logger;
    private NetworkTypeDelegate networkTypeDelegate;

    private Context context;
    private String bizKey;

    private IPingbackManager pingbackManager;

    private PingbackContext pingbackContext;

    private PingbackParameterAppender parameterAppender;
    private ArrayList<PingbackInterceptor> interceptors;

    private Map<String, String> globalParameters = null;

    private AbstractParameterDelegate contextFactory;
    private String sessionKey = null;
    private String deviceKey = null;
    private IBizExceptionReporter bizExceptionReporter;

    private boolean debugEnabled = false;
    private boolean pingbackEnabled = true;
    private boolean cloudControlEnabled = true;
    private boolean cloudRequestEnabled = true;
    private boolean sidCacheEnabled = true;

    @Deprecated
    public PingbackInitializer(@NonNull Context context, String bizKey, PingbackContext pingbackContext) {
        // Keeps the application context, so the receiver and holders set up later never keep an
        // Activity alive.
        this.context = context.getApplicationContext();
        this.bizKey = bizKey;
        this.pingbackContext = pingbackContext;
        this.contextFactory = null;
    }

    public PingbackInitializer(@NonNull Context context, String bizKey, AbstractParameterDelegate factory) {
        this.context = context.getApplicationContext();
        this.bizKey = bizKey;
        this.contextFactory = factory;
        this.pingbackContext = null;
    }

    /**
     * Static, so the connectivity receiver is registered at most once per process, whichever biz
     * initializes first.
     */
    private static volatile PingbackNetworkChangeReceiver networkChangeReceiver;

    /**
     * Add a global parameter which would be appended to all message.
     * Would be ignored if the key or value is null/empty("")
     * @param key the key of parameter, can not be null/empty("")
     * @param value the value of parameter, can not be null/empty("")
     * @return this
     */
    public PingbackInitializer addGlobalParameter(String key, String value) {
        // A null or empty key or value is dropped silently. A repeated key overwrites the earlier
        // value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return this;
        }
        if (null == globalParameters) {
            globalParameters = new HashMap<>(4);
        }
        globalParameters.put(key, value);
        return this;
    }

    /**
     * Add interceptor to PingbackManager.
     * <br>See {@link PingbackInterceptor}
     */
    public PingbackInitializer addInterceptor(PingbackInterceptor interceptor) {
        if (interceptors == null) {
            interceptors = new ArrayList<>(5);
        }
        // There is no null or duplicate check here. Every entry is passed to the manager in the
        // order it was added.
        interceptors.add(interceptor);
        return this;
    }

    /**
     * Get the initialized PingbackManager.
     * @return PingbackManager
     */
    @NonNull
    public IPingbackManager getPingbackManager() {
        // Holds the manager from the last initAndGet that completed. Nothing is assigned before
        // that.
        return pingbackManager;
    }

    /**
     * Try to init PingbackManager, throw PingbackRuntimeException when init failed.
     * <br>This method is just a synonym for initAndGet().
     * @throws PingbackRuntimeException when init failed.
     */
    public void init() throws PingbackRuntimeException {
        initAndGet();
    }

    /**
     * Try to init PingbackManager, throw PingbackRuntimeException when init failed.
     * @throws PingbackRuntimeException when init failed.
     */
    public synchronized IPingbackManager initAndGet() throws PingbackRuntimeException {
        // The instance lock does not cover other initializers, so the class lock makes the
        // read-and-clear atomic. Only one caller in the process ever sees true. The flag is
        // cleared before the Context check, so a first call that throws still uses up the one-time
        // setup.
        final boolean isFirstInit;
        synchronized (PingbackInitializer.class) {
            isFirstInit = firstInit;
            firstInit = false;
        }

        if (PingbackLogger.isDebugEnabled()) {
            PingbackLogger.debug("PingbackSDK",
                    "initAndGet-stack:", Log.getStackTraceString(new Exception("initAndGet")));
        }

        PingbackManagerFactory.hasManager(bizKey);

        if (this.context == null) {
            throw new MissingNecessaryComponentException("Context");
        }

        if (isFirstInit) {
            // Lifecycle tracking and the network receiver are set up only in the main process.
            // Other processes still get AppContextHolder and PingbackProperties below.
            if (context instanceof Application && ProcessUtils.isMainProcess(context)) {
                ((Application) context).registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

                // A failed registration is only logged. Init carries on, but without flushing on
                // network changes.
                try {
                    if (networkChangeReceiver == null) {
                        networkChangeReceiver = new PingbackNetworkChangeReceiver();
                        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                        context.registerReceiver(networkChangeReceiver, intentFilter);
                    }
                } catch (SecurityException e) {
                    PingbackLogger.error("EXCEPTION", e);
                    PingbackLogger.warn("EXCEPTION", "mContext = " + context + "sNetworkChangeReceiver = " + networkChangeReceiver);
                } catch (IllegalArgumentException e) {
                    PingbackLogger.error("EXCEPTION", e);
                    PingbackLogger.warn("EXCEPTION", "mContext = " + context + "sNetworkChangeReceiver = " + networkChangeReceiver);
                }
            }

            AppContextHolder.setAppContext(context);
            PingbackProperties.init(context);
        }

        // These settings are process-wide singletons. They are applied only when this bizKey
        // equals the one PingbackManager2 currently holds. Other bizes only get their own manager
        // below.
        if (TextUtils.equals(PingbackManager2.getBizKey(), bizKey)) {
            if (logger != null) {
                PingbackLogger.setLogger(logger);
            }
            if (networkTypeDelegate != null) {
                NetworkTypeUtils.setNetworkTypeDelegate(networkTypeDelegate);
            }
            if (parameterAppender != null) {
                ParameterAppenderHolder.setCustom(parameterAppender);
            }
            PingbackTrackerCore.setSidCacheEnabled(sidCacheEnabled);
            PingbackTrackerCore.setDebugEnabled(debugEnabled);
            CloudControlManager.setEnabled(cloudControlEnabled);
            CloudControlManager.setSwitchEnabled(cloudRequestEnabled);
            PingbackLogger.setDebugEnabled(debugEnabled);
            QosMonitor.getInstance().setEnabled(pingbackEnabled);
            // Unlike the fields above, the reporter is applied even when null and replaces any
            // earlier one.
            BizExceptionReporter.setReporter(bizExceptionReporter);
        }

        // An explicit delegate takes precedence. Otherwise the given PingbackContext is wrapped,
        // or DefaultPingbackContext when none was set. This is why setPingbackContext has no
        // effect on the delegate when one was passed in.
        if (this.contextFactory == null) {
            if (this.pingbackContext == null) {
                this.pingbackContext = DefaultPingbackContext.getInstance();
            }
            this.contextFactory = new GlobalParameterDelegate(this.pingbackContext);
        }
        pingbackManager = PingbackManagerFactory.createManager(bizKey, context, contextFactory, parameterAppender);
        // A null manager is reported as a missing BizKey, giving the message "Failed to initialize
        // PingbackManager, BizKey is Missing".
        if (pingbackManager == null) {
            // should not goes here
            throw new MissingNecessaryComponentException("BizKey");
        }

        if (interceptors != null && !interceptors.isEmpty()) {
            for (int i = 0; i < interceptors.size(); i++) {
                pingbackManager.addInterceptor(interceptors.get(i));
            }
        }
        if (null != parameterAppender) {
            pingbackManager.setP1CommonParameter(parameterAppender);
        }
        if (null != globalParameters) {
            pingbackManager.addGlobalParameter(globalParameters);
        }
        // The session and device keys reach only an AbstractPingbackContext, and empty values are
        // skipped. With the delegate constructor, pingbackContext stays null unless
        // setPingbackContext was called, so both keys are ignored.
        if (pingbackContext instanceof AbstractPingbackContext) {
            final AbstractPingbackContext absContext = (AbstractPingbackContext) pingbackContext;
            if (!TextUtils.isEmpty(sessionKey)) {
                absContext.setP1(sessionKey);
            }
            if (!TextUtils.isEmpty(deviceKey)) {
                absContext.setPlatformId(deviceKey);
            }
        }
        // Marked only after the manager is fully configured. Any exception above leaves it
        // unmarked.
        PingbackManager2.markInitialized();
        return pingbackManager;
    }

    /**
     * @param debug whether enable debug mode
     * @return this
     */
    public PingbackInitializer setDebugEnabled(boolean debug) {
        this.debugEnabled = debug;
        return this;
    }

    /**
     * Set pingback logger
     * <br>See {@link IPingbackLogger}
     * @return this
     */
    public PingbackInitializer setLogger(IPingbackLogger logger) {
        this.logger = logger;
        return this;
    }

    /**
     * Set pingback enabled for qos monitor, see {@link QosMonitor#setEnabled}
     */
    public PingbackInitializer setPingbackEnabled( boolean enabled ) {
        this.pingbackEnabled = enabled;
        return this;
    }

    /**
     * Set the delegate instance for obtaining network type and network status.
     * @return this
     */
    public PingbackInitializer setNetworkTypeDelegate(NetworkTypeDelegate delegate) {
        this.networkTypeDelegate = delegate;
        return this;
    }

    /**
     * Set SessionKey, applied only when the pingback context is an AbstractPingbackContext
     * @return this
     * @see AbstractPingbackContext#setP1(String)
     * @deprecated If you need custom P1, provide a customized AbstractParameterDelegate instead.
     */
    @Deprecated
    public PingbackInitializer setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
        return this;
    }

    /**
     * Set parameter appender.
     * @return this
     */
    @Deprecated
    public PingbackInitializer setParameterAppender(PingbackParameterAppender appender) {
        this.parameterAppender = appender;
        return this;
    }

    /**
     * Set pingback context for current biz.
     * This method would be ignored when contextFactory already exists
     * @return this
     * @deprecated If you need custom P1, provide a customized AbstractParameterDelegate instead.
     */
    @Deprecated
    public PingbackInitializer setPingbackContext(PingbackContext pingbackContext) {
        this.pingbackContext = pingbackContext;
        return this;
    }

    /**
     * Set DeviceKey, applied only when the pingback context is an AbstractPingbackContext
     * @return this
     * @deprecated If you need custom PlatformId, provide a customized AbstractParameterDelegate instead.
     */
    @Deprecated
    public PingbackInitializer setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
        return this;
    }

    /**
     * Setup whether enable sid-cache or not.
     * @param enabled enabled or not
     * @return this
     */
    public PingbackInitializer setSidCacheEnabled(boolean enabled) {
        this.sidCacheEnabled = enabled;
        return this;
    }

    /**
     * Set custom biz exception reporter.
     * @param reporter customized exception reporter
     * @return this
     */
    public PingbackInitializer setBizExceptionReporter(IBizExceptionReporter reporter) {
        this.bizExceptionReporter = reporter;
        return this;
    }

    public PingbackInitializer setCloudControlEnabled(boolean enabled) {
        cloudControlEnabled = enabled;
        return this;
    }

    public PingbackInitializer setCloudRequestEnabled(boolean enabled) {
        cloudRequestEnabled = enabled;
        return this;
    }

    static class AlreadyInitializedException extends PingbackRuntimeException {
        private static final String MSG = "PingbackManager is already initialized.";
        public AlreadyInitializedException() {
            super(MSG);
        }
    }

    static class MissingNecessaryComponentException extends PingbackRuntimeException {
        /**
         * %s takes the component name. For example, "Context" gives "Failed to initialize
         * PingbackManager, Context is Missing".
         */
        private static final String MSG_FORMAT = "Failed to initialize PingbackManager, %s is Missing";
        public MissingNecessaryComponentException(String comp) {
            super(String.format(MSG_FORMAT, comp));
        }
    }
}
