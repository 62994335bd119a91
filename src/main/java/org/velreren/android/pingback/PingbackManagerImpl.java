/*
 * Acts as the per-business front end for sending pingbacks: it keeps its own parameters,
 * interceptors and main-thread monitor in a PingbackEnv, but shares the data sources, global
 * monitor and dispatch engine of the PingbackManager singleton. Every pingback passes through
 * send, which drops prevented or cloud-matched ones, fills in the business key and picks the
 * normal or the optimized path. Both paths check the pingback on the caller thread, then on a
 * worker run the interceptors, add automatic and schema-filtered parameters, and store the
 * pingback when offline. When online, the normal path hands the pingback straight to the engine,
 * while the optimized path persists it first and sends it after the database write. start does
 * nothing before initialization; otherwise it runs its startup work once, optionally after a
 * delay, and stop clears the flag so start can run again.
 */
package org.velreren.android.pingback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.velreren.android.pingback.context.DefaultPingbackContext;
import org.velreren.android.pingback.context.GlobalParameterDelegate;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.interceptor.PingbackMainThreadMonitor;
import org.velreren.android.pingback.internal.CompositePingbackMonitor;
import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.PingbackProperties;
import org.velreren.android.pingback.internal.db.DbSaveOrUpdateCallback;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.executor.PingbackExecutor;
import org.velreren.android.pingback.internal.executor.PingbackTask;
import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.qos.QosMonitor;
import org.velreren.android.pingback.internal.schema.PingbackSchema;
import org.velreren.android.pingback.internal.tracker.PingbackTrackerCore;
import org.velreren.android.pingback.internal.schema.SchemaEvent;
import org.velreren.android.pingback.internal.schema.SchemaField;
import org.velreren.android.pingback.internal.util.BizExceptionReporter;
import org.velreren.android.pingback.internal.util.ErrorLog;
import org.velreren.android.pingback.internal.util.NetworkTypeUtils;
import org.velreren.android.pingback.internal.util.StringUtils;
import org.velreren.android.pingback.params.GlobalParameters.ParameterStore;
import org.velreren.android.pingback.params.PingbackParameterAppender;
import org.velreren.android.pingback.params.StringParamGetter;
import org.velreren.android.pingback.deviceinfo.PingbackRouter;

final class PingbackManagerImpl implements IPingbackManager {
    private static final String TAG = "PingbackManager.PingbackManagerTag";
    /**
     * Main store for pingbacks saved while offline or on the optimized path; it starts as the
     * engine's data source and can be replaced through setPingbackDataSource.
     */
    private PingbackDataSource dataSource;
    /**
     * Store used instead of dataSource for pingbacks that PingbackRouter.useMmkv selects; the
     * offline branch skips saving when it is null.
     */
    private PingbackDataSource specialDataSource;
    private PingbackEnv config;
    private CompositePingbackMonitor pingbackHandler;
    /**
     * Volatile so the unsynchronized fast check in start sees a stop made on another thread; the
     * locked swap in start decides which single caller runs the startup work.
     */
    private volatile boolean started = false;
    private PingbackManager engine;

    /**
     * A null context is only logged, not rejected; a null delegate falls back to one built on the
     * default pingback context.
     */
    PingbackManagerImpl(Context app, String bizKey, ParameterDelegate param) {
        if (app == null) {
            ErrorLog.logError(TAG, new PingbackRuntimeException("NULL context detected!"));
            PingbackLogger.error(TAG, new PingbackRuntimeException("NULL context detected!"));
        }
        if (param == null) {
            param = new GlobalParameterDelegate(DefaultPingbackContext.getInstance());
        }
        config = new PingbackEnv(app, bizKey, param);
        engine = PingbackManager.getInstance(app);
        // This local named config holds the engine's shared configuration and hides the
        // PingbackEnv field of the same name until the constructor ends.
        PingbackManager3 config = engine.getConfig();
        dataSource = config.getDataSource();
        specialDataSource = config.getFallbackDataSource();
        pingbackHandler = config.getGlobalParameters();
    }

    @Override
    public void addGlobalParameter(String key, String value) {
        config.getParamBuilder().put(key, value);
    }

    @Override
    public void addGlobalParameter(String key, StringParamGetter getter) {
        config.getParamBuilder().putGetter(key, getter);
    }

    @Override
    public void addGlobalParameter(Map<String, String> params) {
        config.getParamBuilder().putAll(params);
    }

    @Override
    public void addInterceptor(PingbackInterceptor interceptor) {
        // A null interceptor is skipped here, so runInterceptors, which calls every entry, is not
        // handed one through this method.
        if (interceptor == null) {
            return;
        }
        config.addInterceptor(interceptor);
    }

    @Override
    public void addMainThreadMonitor(PingbackMainThreadMonitor monitor) {
        // A null monitor returns early, so it cannot be used to clear a monitor that is already
        // set.
        if (monitor == null) {
            return;
        }
        config.setMainThreadMonitor(monitor);
    }

    @Override
    public String getBizKey() {
        return config.getBizKey();
    }

    @Override
    public PingbackParameterAppender getP1CommonParameter() {
        return config.getParameterAppender();
    }

    @Override
    public ParameterDelegate getParameterDelegate() {
        return config.getParameterDelegate();
    }

    @Override
    @Deprecated
    public PingbackContext getPingbackContext() {
        return config.getPingbackContext();
    }

    @Override
    public PingbackDataSource getPingbackDataSource() {
        // Falls back to the engine's current data source when none is stored locally.
        return dataSource == null ? engine.getConfig().getDataSource() : dataSource;
    }

    @Override
    public ParameterStore globalExtraParams() {
        return config.getParamBuilder();
    }

    /**
     * 清除堆积的Pingback
     */
    void clearPingbackCache() {
        engine.sweepIfDue();
    }

    /**
     * @param timeout : 超时倒计时，单位为毫秒
     */
    void setCacheTimeout(long timeout) {
        engine.handlePingbackScheduled(timeout);
    }

    /**
     * Removes the global Key-Value pair added by {@link #addGlobalParameter(String, String)}.
     */
    @Override
    public void removeGlobalParameter(String key) {
        config.getParamBuilder().remove(key);
    }

    /**
     * Sends the pingback
     */
    @Override
    public void send(PingbackAssembler<Pingback> pba) {
        // A null assembler is ignored. With debug logging on, assembly and sending run on the
        // calling thread; otherwise both run on the default executor. In both cases the assembler
        // is recycled only after its pingback has been assembled and sent.
        if (pba == null) {
            return;
        }
        if (PingbackLogger.isDebugEnabled()) {
            send(pba.assemble(config.getBizKey()));
            pba.recycle();
        } else {
            PingbackExecutor.executeDefault(new Runnable() {
                @Override
                public void run() {
                    Pingback pingback = pba.assemble(config.getBizKey());
                    send(pingback);
                    pba.recycle();
                }
            });
        }
    }

    @Override
    public void setP1CommonParameter(PingbackParameterAppender appender) {
        config.setParameterAppender(appender);
    }

    @Override
    public void setPingbackDataSource(PingbackDataSource dataSource) {
        // Kept locally for getPingbackDataSource and also passed to the engine through
        // setSqliteDataSource, so both use the same store.
        this.dataSource = dataSource;
        final PingbackManager engine = this.engine;
        if (engine != null) {
            engine.setSqliteDataSource(dataSource);
        }
    }

    /**
     * Starts handling pingbacks, after the configured delay if there is one.
     */
    @Override
    public void start() {
        // Returns without setting the flag until the SDK is initialized, so a later call can still
        // start once it is.
        if (!PingbackManager2.checkInitialized()) {
            return;
        }

        if (started) {
            return;
        }

        // The volatile check above is only a fast exit; reading and setting the flag together
        // under the lock ensures that of two racing callers just one sees false and continues.
        boolean oldStarted;
        synchronized (this) {
            oldStarted = started;
            started = true;
        }

        if (oldStarted) {
            return;
        }

        // The shared monitor starts immediately, even when the rest of startup is delayed.
        pingbackHandler.start();

        // A positive value is used as a delay in milliseconds before doStart runs on the schedule
        // manager's handler, e.g. 3000 posts it three seconds later; zero or a negative value
        // starts at once.
        final long lastUpdate = PingbackConfig.getLastUpdate();
        if (lastUpdate <= 0) {
            doStart();
        } else {
            engine
                    .getConfig()
                    .getScheduleManager()
                    .getHandler()
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doStart();
                        }
                    }, lastUpdate);
        }
    }

    @Override
    public void stop() {
        // Clearing the flag lets a later start run again; stop also cancels the engine alarm,
        // resets the shared monitor and stops the QoS auto dump.
        started = false;
        engine.cancelAlarm();
        pingbackHandler.reset();
        QosMonitor.getInstance().cancelAutoDump();
    }

    void flushAll() {
        engine.resetAlarm();
    }

    /**
     * Sends the requests to update cloud configurations.
     */
    @Override
    public void updateCloudConfigurations() {
        // Runs only when cloud control is enabled; the request itself goes to the default executor
        // through the overload with a null response.
        if (CloudControlManager.isEnabled()) {
            PingbackExecutor.executeDefault(new Runnable() {
                @Override
                public void run() {
                    updateCloudConfigurations(null);
                }
            });
        }
    }

    /**
     * Updates the cloud configurations internally.
     *
     * @param jo response of update request, will trigger actual request if null given.
     */
    @Override
    public void updateCloudConfigurations(JSONObject jo) {
        if (CloudControlManager.isEnabled()) {
            // A given response is applied directly with no network request; null asks
            // CloudControlManager to request the switch configuration.
            if (jo != null) {
                CloudControlManager.applyResponse(jo);
            } else {
                CloudControlManager.requestSwitch();
            }
        }
    }

    /**
     * Sends the pingback.
     */
    @Override
    public void send(@Nullable Pingback pingback) {
        // Null is logged and dropped. Order matters: prevented pingbacks are recycled first, then
        // cloud-matched ones are dropped before any backtrace report or business-key change.
        if (pingback == null) {
            PingbackLogger.debug(TAG, "Added a null Pingback!");
            ErrorLog.logError(TAG, new PingbackRuntimeException("Added a null pingback!"));
            return;
        }
        if (PingbackManager2.isPrevented(pingback)) {
            pingback.recycle();
            return;
        }

        //云控扫描shouldAdd ，端上做拦截
        if (CloudControlManager.isAllowed(pingback.getName(),pingback.getSignature())) {
            PingbackLogger.debug(TAG, "Dropping pingback due to black list matched: ",
                    pingback.getName(), ", ", pingback.getSignature());
            return;
        }

        //上报pingback log回溯
        if (CloudControlManager.isBacktraceAllowed(pingback.getSignature())) {
            PingbackLogger.debug(TAG, "report backtrace,", pingback.getSignature());
            BizExceptionReporter.report("PM_Backtrace", "match model", new Exception(), false, 100);
        }

        // An empty business key is filled with this manager's key; a different non-empty key is
        // only logged, and the pingback is still sent.
        final String biz = pingback.getBizKey();
        final String localBiz = config.getBizKey();
        if (!TextUtils.isEmpty(biz)) {
            if (!TextUtils.equals(biz, localBiz)) {
                ErrorLog.logError(TAG, new PingbackRuntimeException("Mismatch bizKey: from Pingback: "
                        + biz + ", mine is " + localBiz));
            }
        } else {
            pingback.setBizKey(localBiz);
        }

        // Pingbacks whose origin path and type appear in the cloud storage-preference list take
        // the persist-then-send path.
        if (isOptPingback(pingback)) {
            dispatchOptPingback(pingback);
            PingbackLogger.debug("PingbackRecord", "handleOptAddLogic:" + pingback.getUuidValue());
        } else {
            dispatchPingback(pingback);

        }
    }

    /**
     * Runs on the caller thread before queuing. It returns false without recycling when the SDK is
     * not initialized, and recycles the pingback and logs an error when the url is empty. With
     * debug on, a pingback with no body or query parameters is reported but still accepted.
     */
    private boolean checkPingback(@NonNull Pingback pingback) {
        boolean status = PingbackManager2.checkInitialized();
        if (!status) {
            return false;
        }

        if (StringUtils.isNullString(pingback.getUrl())) {
            PingbackLogger.verbose(TAG, "Pingback with empty url: ", pingback);
            pingback.recycle();
            ErrorLog.logError(TAG, new IllegalArgumentException("PM_empty_url_pingback"));
            return false;
        }
        if (PingbackLogger.isDebugEnabled()) {
            Map<String, String> map = pingback.getParams();
            if (map.isEmpty()) {
                map = pingback.getQueryParams();
                if (map == null || map.isEmpty()) {
                    ErrorLog.logError(TAG, new PingbackRuntimeException("Empty pingback detected!"));
                }
            }
        }
        return true;
    }

    /**
     * Calls the interceptors in list order and stops at the first one that returns false, so later
     * ones never see a rejected pingback; the caller recycles it.
     */
    private boolean runInterceptors(@NonNull Pingback pingback) {
        ArrayList<PingbackInterceptor> interceptors = config.getInterceptors();
        if (interceptors.isEmpty()) {
            return true;
        }
        final int sz = interceptors.size();
        int i;
        for (i = 0; i < sz; i++) {
            PingbackInterceptor pi = interceptors.get(i);
            if (!pi.intercept(pingback)) {
                PingbackLogger.debug(TAG, "Interceptor returned false!");
                return false;
            }
        }
        return true;
    }

    /**
     * Startup work after the optional delay: the tracker flush and cloud update are handed to the
     * default executor, stored QoS is reported, and the engine's client-start hook runs only when
     * the network is available.
     */
    private void doStart() {
        flushCache();
        updateCloudConfigurations();
        QosMonitor.getInstance().reportStoredQos();
        if (NetworkTypeUtils.isNetAvailable(config.getContext())) {
            engine.onClientStart();
        }
    }

    /**
     * The checks and monitor notifications happen on the caller thread; the PingbackTask does the
     * rest on PingbackExecutor.
     */
    private void dispatchPingback(@NonNull final Pingback pingback) {
        if (!checkPingback(pingback)) {
            return;
        }
        pingbackHandler.onAdd(pingback);
        notifyMainThreadMonitor(pingback);
        PingbackExecutor.execute(new PingbackTask(pingback) {
            @Override
            public void run() {
                if (!runInterceptors(pingback)) {
                    pingback.recycle();
                    return;
                }
                // The id and automatic parameters are set before the schema step, which may then
                // filter the parameter map.
                pingback.resetId();
                pingback.addAutoParameters();
                PingbackTrackerCore core = config.getTracker();
                PingbackSchema schema = null;
                if (core != null) {
                    schema = core.getSchema();
                }
                // Guarantees a pbv key, left empty unless applySchema later writes the schema
                // version.
                pingback.addParamIfNotContains("pbv", "");
                if (schema != null) {
                    applySchema(pingback, schema);
                }
                if (PingbackLogger.isDebugEnabled()) {
                    final Validator validator = pingback.getValidator();
                    if (validator != null) {
                        validator.validate(pingback.getUrl(), Collections.unmodifiableMap(pingback.getParams()));
                    }
                }

                Context context = config.getContext();
                // With a context and no network, the pingback is saved to its routed store and
                // recycled instead of sent; a null context skips this check and dispatches.
                if (context != null && !NetworkTypeUtils.isNetAvailable(context)) {
                    // save pingback to database
                    if (PingbackLogger.isDebugEnabled()) {
                        PingbackLogger.verbose(TAG, "No network, save ", pingback);
                    }
                    if (PingbackRouter.useMmkv(pingback)) {
                        if (specialDataSource != null) {
                            specialDataSource.saveOrUpdateOne(pingback);
                        }
                    } else {
                        dataSource.saveOrUpdateOne(pingback);
                    }
                    pingback.recycle();
                    return;
                }
                final PingbackManager engine = PingbackManagerImpl.this.engine;
                // An online pingback is handed to the engine's dispatch with a zero delay.
                engine.dispatchTrigger(3, pingback, 0L);
            }
        });
    }

    private void notifyMainThreadMonitor(Pingback pingback) {
        PingbackMainThreadMonitor monitor = config.getMainThreadMonitor();
        if (monitor != null) {
            monitor.monitorOnMainThread(pingback);
        }
    }

    /**
     * Same preparation as dispatchPingback; it differs only when online, where the pingback is
     * written to its routed store before it is sent.
     */
    private void dispatchOptPingback(final Pingback pingback) {
        if (!checkPingback(pingback)) {
            return;
        }
        pingbackHandler.onAdd(pingback);
        notifyMainThreadMonitor(pingback);
        PingbackExecutor.execute(new PingbackTask(pingback) {
            @Override
            public void run() {
                if (!runInterceptors(pingback)) {
                    pingback.recycle();
                    return;
                }
                pingback.resetId();
                pingback.addAutoParameters();
                PingbackTrackerCore core = config.getTracker();
                PingbackSchema schema = null;
                if (core != null) {
                    schema = core.getSchema();
                }
                pingback.addParamIfNotContains("pbv", "");
                if (schema != null) {
                    applySchema(pingback, schema);
                }
                if (PingbackLogger.isDebugEnabled()) {
                    final Validator validator = pingback.getValidator();
                    if (validator != null) {
                        validator.validate(pingback.getUrl(), Collections.unmodifiableMap(pingback.getParams()));
                    }
                }

                Context context = config.getContext();
                if (context != null && !NetworkTypeUtils.isNetAvailable(context)) {
                    // save pingback to database, directly
                    if (PingbackLogger.isDebugEnabled()) {
                        PingbackLogger.verbose(TAG, "No network, save ", pingback);
                    }
                    if (PingbackRouter.useMmkv(pingback)) {
                        if (specialDataSource != null) {
                            specialDataSource.saveOrUpdateOne(pingback);
                        }
                    } else {
                        dataSource.saveOrUpdateOne(pingback);
                    }
                    pingback.recycle();
                    return;
                }

                // persist to the data source matching the pingback's route, then send
                if (PingbackRouter.useMmkv(pingback)) {
                    persistPingback(pingback, specialDataSource);
                } else {
                    persistPingback(pingback, dataSource);
                }
            }
        });
    }

    /**
     * Runs on the database executor: the shared monitor is told first, then the single pingback is
     * saved and the engine sends the resulting list on success and on failure alike, so a failed
     * write does not stop delivery.
     */
    private void persistPingback(@NonNull final Pingback pingback, final PingbackDataSource source) {
        PingbackExecutor.executeDbTask(new PingbackTask(pingback) {
            @Override
            public void run() {
                pingbackHandler.onHandlePingback(pingback, 3);
                PingbackExecutor.saveOrUpdateAllWithCallback(Collections.singletonList(pingback), source, new DbSaveOrUpdateCallback() {
                    @Override
                    public void onSuccess(List<Pingback> packets) {
                        engine.sendPingbacks(packets);
                    }

                    @Override
                    public void onFailure(List<Pingback> packets, String msg) {
                        engine.sendPingbacks(packets);
                    }
                });
            }
        });
    }

    private void applySchema(@NonNull Pingback pingback, @NonNull PingbackSchema schema) {
        // Applies only to schema-enabled pingbacks not built from an event id, and only when the
        // schema has an event for the "t" parameter with at least one field.
        if (pingback.isEnableSchema() && !pingback.isBuiltByEventId()) {
            String url = null;
            final Map<String, String> params = pingback.getParams();
            final String type = params.get("t");
            final SchemaEvent event = schema.getEvent(type);

            if (null != event) {
                final Map<String, SchemaField> fields = event.getFields();
                if (null != fields && !fields.isEmpty()) {
                    Set<String> testKeys = null;
                    if (PingbackLogger.isDebugEnabled()) {
                        testKeys = new HashSet<>(params.keySet());
                    }
                    // retainAll on the key set removes entries from the parameter map itself,
                    // keeping only keys the event declares; e.g. params a, b and t with fields a
                    // and t leave a and t. With debug on, the removed keys (here b) are logged.
                    params.keySet().retainAll(fields.keySet());
                    if (PingbackLogger.isDebugEnabled() && testKeys != null) {
                        testKeys.removeAll(fields.keySet());
                        PingbackLogger.debug(TAG, type + " Removed keys(字段被过滤，需找BI产品申请字段): ", testKeys);
                    }
                    // Added after filtering, so pbv survives even when the event does not list it.
                    pingback.addParam("pbv", schema.getVersion());

                    url = event.url;
                    if (!TextUtils.isEmpty(url)) {
                        if (PingbackLogger.isDebugEnabled() && PingbackProperties.hasCustomHost() && !TextUtils.isEmpty(PingbackProperties.getHost2())) {
                            try {
                                PingbackLogger.info(TAG, "processPingbackWithSchema, event.url:", url, " pingbackHostSetValue:", PingbackProperties.getHost2());
                                String httpRegex = new URI(url).getHost();
                                url = url.replaceAll(httpRegex, PingbackProperties.getHost2());
                                PingbackLogger.info(TAG, "new event.url:", url);
                            } catch (Exception e) {
                                PingbackLogger.error(TAG, e);
                            }
                        }
                        pingback.replaceUrl(url);
                    }
                }
            }
        }
    }

    /**
     * With no tracker there is nothing to flush; otherwise the flush runs on the default executor
     * so doStart does not wait for it.
     */
    private void flushCache() {
        final PingbackTrackerCore tracker = config.getTracker();
        if (null != tracker) {
            PingbackExecutor.executeDefault(new Runnable() {
                @Override
                public void run() {
                    tracker.flush();
                }
            });
        }
    }

    /**
     * 是否是可优化的
     */
    public static boolean isOptPingback(Pingback pingback) {
        // Builds the key origin path, dash, type and looks for an exact match among the
        // comma-separated entries, spaces included. E.g. origin /act and t 20 give /act-20, which
        // the list "/evt-1,/act-20" matches. A missing t yields "/act-null", and an empty list
        // means no pingback is optimized.
        String originUrl = pingback.getOriginPath();
        String rpages = CloudControlManager.getStoragePrefer();
        if (TextUtils.isEmpty(rpages)) {
            return false;
        }
        Map<String, String> paramsMap = pingback.getParams();
        String t = paramsMap.get("t");
        String rpage = originUrl + "-" + t;
        List<String> optList = Arrays.asList(rpages.split(","));
        return optList.contains(rpage);
    }
}
