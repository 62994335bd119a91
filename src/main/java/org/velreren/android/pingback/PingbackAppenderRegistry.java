package org.velreren.android.pingback;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.internal.util.ErrorLog;
import org.velreren.android.pingback.params.PingbackParameterAppender;

/**
 * Process-wide registry of parameter appenders keyed by url path, plus the default url of the
 * host.
 */
public class PingbackAppenderRegistry {

    private static volatile PingbackAppenderRegistry instance = null;
    private static final String DEFAULT_KEY = "";
    private final Map<String, PingbackParameterAppender> appenders = new HashMap<>(4);
    private PingbackParameterAppender defaultAppender;
    private String defaultUrl;

    public static PingbackAppenderRegistry getInstance() {
        // Double-checked locking; the volatile field makes the published instance visible to other
        // threads.
        if (null == instance) {
            synchronized (PingbackAppenderRegistry.class) {
                if (null == instance) {
                    instance = new PingbackAppenderRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Clear all parameter-appenders registered
     */
    public void clearAppenders() {
        appenders.clear();
    }

    @Nullable
    PingbackParameterAppender getAppender(String url) {
        String key = getPathKey(url);
        // An unknown or empty path falls back to the entry under the empty key, which
        // addDefaultAppender fills and setDefaultAppender does not; null if neither is registered.
        if (TextUtils.isEmpty(key) || !appenders.containsKey(key)) {
            key = DEFAULT_KEY;
        }
        return appenders.get(key);
    }

    String getDefaultUrl() {
        // When unset, the error is logged once and the built-in url is kept for later calls.
        if (TextUtils.isEmpty(defaultUrl)) {
            ErrorLog.logError("PingbackManager", new PingbackRuntimeException("Pingback Default url not set!"));
            defaultUrl = "http://msg.tracker.example/v5/alt/act";
        }
        return defaultUrl;
    }

    /**
     * @return the default appender if set
     */
    @Nullable
    public PingbackParameterAppender getDefaultAppender() {
        return defaultAppender;
    }

    /**
     * Register one parameters-appender for specific url prefix, will override appender registered
     * for same prefix.
     *
     * @param urlOrPath maybe a url or a path, like a full url with query, /redetect?test=y or /redetect
     * @param appender  The parameters-appender used to append common parameters; ignored if `null`
     */
    public void addAppender(String urlOrPath, PingbackParameterAppender appender) {
        if (!TextUtils.isEmpty(urlOrPath) && appender != null) {
            // Keyed by path only, so urls with different hosts or queries but the same path share
            // one entry.
            appenders.put(getPathKey(urlOrPath), appender);
        }
    }

    /**
     * Register one parameter-appender used as default, replacing the one registered before.
     *
     * @param appender default parameter-appender used to append common parameters, can be `null`
     */
    public void addDefaultAppender(PingbackParameterAppender appender) {
        // Unlike setDefaultAppender, this fills the map fallback used by getAppender; null is
        // stored as given.
        appenders.put(DEFAULT_KEY, appender);
    }

    /**
     * Set the default url of actually host
     * @param defaultUrl full url of the default host
     */
    public void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    /**
     * Sets the default parameters-appender.
     *
     * @param appender The parameters-appender used to append common parameters.
     */
    public void setDefaultAppender(PingbackParameterAppender appender) {
        this.defaultAppender = appender;
    }

    /**
     * @param url request url; for a url whose path is `/redetect` followed by a query, will return `/redetect`
     * @return the http-path started with '/', without the query
     */
    @VisibleForTesting
    String getPathKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return DEFAULT_KEY;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            start = 0;
        } else {
            start += 3;
        }
        int end = url.length();
        int pathStart = url.indexOf('/', start);
        if (pathStart < 0 || pathStart == end - 1) {
            return String.valueOf('/');
        }
        int pathEnd = url.indexOf('?', start);
        if (pathEnd < 0) {
            pathEnd = end;
        }
        if (pathEnd == (pathStart + 1)) {
            return String.valueOf('/');
        }
        return url.substring(pathStart, pathEnd);
    }
}
