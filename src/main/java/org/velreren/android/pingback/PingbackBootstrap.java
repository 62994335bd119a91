/*
 * Entry points for setting up the SDK with default components. Each overload fills in one default
 * and passes it on, ending in initWithInterceptor. That method registers the default URL and
 * parameter appenders, then builds a PingbackInitializer for the "base" biz key with cloud control
 * on and cloud requests off, and runs it. If the initializer throws PingbackRuntimeException, the
 * error is logged rather than rethrown, so the app keeps starting.
 */
package org.velreren.android.pingback;

import android.content.Context;

import com.velreren.baselib.net.NetWorkTypeUtils;

import org.velreren.android.bizexception.SimpleExceptionReporter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.bizreport.IBizExceptionReporter;
import org.velreren.android.pingback.context.AbstractParameterDelegate;
import org.velreren.android.pingback.context.QyParameterDelegate;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.interceptor.ActPingbackInterceptor;
import org.velreren.android.pingback.logger.impl.PingbackLoggerImpl;
import org.velreren.android.pingback.params.common.CommonParameterAppender;
import org.velreren.android.pingback.params.common.LangParameterAppender;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.logger.IPingbackLogger;
import org.velreren.android.pingback.nettype.NetworkTypeDelegate;
import org.velreren.context.license.LicenseChecker;

public class PingbackBootstrap {

    /**
     * Used both for the initializer and for PingbackManager2.setBizKey, so the manager that gets
     * created and the current biz key stay the same.
     */
    public static final String DEFAULT_BIZ_KEY = "base";

    private PingbackBootstrap() {
        // nothing
    }

    /**
     * @deprecated Use {@link #initWithContext(Context, AbstractParameterDelegate)} to pass in context factory.
     */
    @Deprecated
    public static void initWithDefaults(Context context) {
        // Passing null means initWithInterceptor falls back to QyParameterDelegate.
        initWithContext(context, null);
    }

    /**
     * 初始化Pingback SDK，使用默认参数初始化:<br>
     * bizKey: base<br>
     * enableDebug: DebugLog.isDebug()<br>
     * logger: impl<br>
     * networkTypeDelegate: default<br>
     */
    public static void initWithContext(Context context, AbstractParameterDelegate contextFactory) {
        initWithDebug(context, contextFactory, DebugLog.isDebug());
    }

    /**
     * 同 {@link #initWithContext(Context, AbstractParameterDelegate)}，并指定是否开启调试模式
     */
    public static void initWithDebug(Context context, AbstractParameterDelegate contextFactory, boolean debug) {
        initWithLogger(context, contextFactory, debug, new PingbackLoggerImpl());
    }

    /**
     * 同 {@link #initWithDebug(Context, AbstractParameterDelegate, boolean)}，并指定logger
     */
    public static void initWithLogger(Context context, AbstractParameterDelegate contextFactory,
                                      boolean debug, IPingbackLogger logger) {
        initWithInterceptor(context, contextFactory, debug, logger, null);
    }

    /**
     * 同 {@link #initWithLogger(Context, AbstractParameterDelegate, boolean, IPingbackLogger)}，<br>
     * 并允许指定一个Interceptor<br>
     * 默认注册 {@link ActPingbackInterceptor}
     * @param interceptor 自定义Interceptor
     */
    public static void initWithInterceptor(Context context, AbstractParameterDelegate contextFactory,
                                           boolean debug, IPingbackLogger logger, PingbackInterceptor interceptor) {
        // Sends each report to SimpleExceptionReporter under the analytics module at level 2.
        // sampling is a proportion out of 100, so sampling 10 reports roughly one in ten.
        final IBizExceptionReporter reporter = new IBizExceptionReporter() {
            @Override
            public void report(String tag, String desc, Throwable throwable, boolean withStack,
                               int sampling) {
                SimpleExceptionReporter.create()
                        .setModule("analytics")
                        .setLevel(2)
                        .setTag(tag)
                        .setProportion(sampling, 100)
                        .setDesc(desc)
                        .setThrowable(throwable, withStack)
                        .report();
            }
        };
        // One instance is shared by the default appender list and both act paths, so all three use
        // the same common parameters.
        final CommonParameterAppender commonParamAppender = new CommonParameterAppender();

        final PingbackAppenderRegistry registry = PingbackAppenderRegistry.getInstance();
        registry.setDefaultUrl("http://msg.example/v5/alt/act");
        registry.addDefaultAppender(commonParamAppender);
        // The language appender goes in through setDefaultAppender, while the common appender is
        // added to the default list above.
        registry.setDefaultAppender(new LangParameterAppender());
        registry.addAppender("/v5/alt/act", commonParamAppender);
        registry.addAppender("/v5/mbd/act", commonParamAppender);
        if (contextFactory == null) {
            contextFactory = new QyParameterDelegate();
        }

        try {
            // When its global settings are applied, cloud requests off means requestSwitch returns
            // at once, so switch rules come only from the cache file or from applyResponse.
            final PingbackInitializer initializer = new PingbackInitializer(context, DEFAULT_BIZ_KEY, contextFactory)
                    .setLogger(logger)
                    .setNetworkTypeDelegate(new DefaultNetworkTypeDelegate())
                    .setDebugEnabled(debug)
                    .addInterceptor(new ActPingbackInterceptor())
                    .setBizExceptionReporter(reporter)
                    .setSidCacheEnabled(true)
                    .setCloudControlEnabled(true)
                    .setCloudRequestEnabled(false)
                    .setPingbackEnabled(true);
            // A caller's interceptor is added after ActPingbackInterceptor, so it comes later in
            // the initializer's list.
            if (interceptor != null) {
                initializer.addInterceptor(interceptor);
            }
            // The biz key is set only after init succeeds; if init throws, both setBizKey and
            // setDebugMode are skipped.
            initializer.init();
            PingbackManager2.setBizKey(DEFAULT_BIZ_KEY);
            PingbackManager2.setDebugMode(false);
        } catch (PingbackRuntimeException e) {
            if (logger != null) {
                logger.e("EE.PingbackManager", e);
            }
        }
    }

    /**
     * Forwards network type and connectivity queries to NetWorkTypeUtils.
     */
    private static class DefaultNetworkTypeDelegate implements NetworkTypeDelegate {
        @Override
        public String getNetworkType(Context context) {
            return NetWorkTypeUtils.getBiNetworkType(context);
        }

        @Override
        public boolean isNetAvailable(Context context) {
            return NetWorkTypeUtils.isNetworkConnected(context);
        }

        @Override
        public String getWifiMac(Context context) {
            // Returns an empty string unless LicenseChecker.isLicensed2() is true.
            if (!LicenseChecker.isLicensed2()) {
                return "";
            }
            return NetWorkTypeUtils.getPrivacyDeviceId(context);
        }
    }
}
