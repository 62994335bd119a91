/*
 * Configures the router from a Builder in one init call. Logging, monitoring and the thread pool
 * are installed first. The activity router is then initialised and given extra business routers, a
 * dynamic router and the redirect flag. With auto registration on, the route and mapping tables
 * are filled through GlobalRouterAutoRegister, either at once or after a background start task
 * calls back. The initializer keeps the Builder itself, so values changed on it before init are
 * the ones used.
 */
package org.velreren.video.router;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.List;

import org.velreren.video.router.biz.IBizRouter;
import org.velreren.video.router.dynamic.AbsDynamicRouter;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.router.RouterRegistry;
import org.velreren.video.router.router.InitCallback;
import org.velreren.video.router.router.RouterInitState;
import org.velreren.video.router.router.RouterInitTask;
import org.velreren.video.router.utils.APMUtils;
import org.velreren.video.router.utils.LogUtils;
import org.velreren.video.router.utils.ThreadUtils;

/**
 * This class is used for initializing QYRouter.
 * Developers should provide and build a Builder for QYRouterInitializer,
 * see {@link QYRouterInitializer.Builder}.
 */
@Keep
public class QYRouterInitializer {

    private Builder mBuilder;

    public QYRouterInitializer(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Don't forget to call {@link #init()} after QYRouterInitializer's been created!
     */
    public void init() {
        // Logger, monitor and thread pool go in first, so the router's own init and the background
        // task below already run with them; a null entry skips its setter.
        LogUtils.setDebug(mBuilder.debug);
        if (mBuilder.logger != null) {
            LogUtils.setLogger(mBuilder.logger);
        }
        if (mBuilder.monitor != null) {
            APMUtils.setMonitor(mBuilder.monitor);
        }
        if (mBuilder.threadPool != null) {
            ThreadUtils.setThreadPool(mBuilder.threadPool);
        }
        // A null or empty routerKey selects the one-argument init; both "" and null take this
        // branch.
        if (mBuilder.routerKey == null || mBuilder.routerKey.isEmpty()) {
            ActivityRouter.getInstance().init(mBuilder.context);
        } else {
            ActivityRouter.getInstance().init(mBuilder.context, mBuilder.routerKey);
        }

        if (mBuilder.bizRouters != null) {
            ActivityRouter.getInstance().initExtendBizRouters(mBuilder.bizRouters);
        }

        // Only the flag decides: setDynamicRouter without setDynamicRouterEnabled(true) has no
        // effect.
        if (mBuilder.dynamicRouterEnabled) {
            ActivityRouter.getInstance().setDynamicRouter(mBuilder.dynamicRouter);
        }

        // Always applied, so the default false is written when the Builder never set it.
        RouterRegistry.getInstance().setRedirectEnabled(mBuilder.redirectEnabled);

        if (mBuilder.autoRegister) {
            // The callback is stored before the task starts, so it is already set when
            // RouterInitTask runs; the tables are then filled from onReady instead of here.
            if (RouterInitState.asyncInit) {
                // the router table is filled once the background task calls back
                RouterInitState.callback = new InitCallback() {
                    @Override
                    public void onReady() {
                        initRouterTable();
                    }
                };
                // Runs on the thread pool installed above when one was supplied, with the label
                // initRouter.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        RouterInitTask.start();
                    }
                }, "initRouter");
            } else {
                // Without async init, the tables are filled on the calling thread before init
                // returns.
                initRouterTable();
            }
        }
    }

    /**
     * Fills the registry's route table and then its mapping table; reached only when autoRegister
     * is set.
     */
    private void initRouterTable() {
        GlobalRouterAutoRegister.initRouterTable(RouterRegistry.getInstance().getRouterTable());
        GlobalRouterAutoRegister.initMappingTable(RouterRegistry.getInstance().getMappingTable());
    }

    /**
     * Builder class
     */
    public static class Builder {

        /**
         * Every flag starts false and every object null; setters store values without checks, and
         * init reads them as they stand.
         */
        private Context context;
        private List<IBizRouter> bizRouters;
        private boolean dynamicRouterEnabled = false;
        private AbsDynamicRouter dynamicRouter;
        private LogUtils.ILog logger;
        private APMUtils.IMonitor monitor;
        private ThreadUtils.IThreadPool threadPool;
        private boolean debug = false;
        private String routerKey;
        private boolean autoRegister = false;
        private boolean redirectEnabled = false;

        /**
         * Set context
         * @param context context
         */
        public Builder setContext(@NonNull Context context) {
            this.context = context;
            return this;
        }

        /**
         * Set biz routers
         * @param bizRouters biz routers
         */
        public Builder setBizRouters(List<IBizRouter> bizRouters) {
            this.bizRouters = bizRouters;
            return this;
        }

        /**
         * Set dynamic router enabler
         * @param dynamicRouterEnabled boolean
         */
        public Builder setDynamicRouterEnabled(boolean dynamicRouterEnabled) {
            this.dynamicRouterEnabled = dynamicRouterEnabled;
            return this;
        }

        /**
         * Set dynamic router
         * @param dynamicRouter your implementation
         */
        public Builder setDynamicRouter(AbsDynamicRouter dynamicRouter) {
            this.dynamicRouter = dynamicRouter;
            return this;
        }

        /**
         * Set logger
         * @param logger your implementation
         */
        public Builder setLogger(LogUtils.ILog logger) {
            this.logger = logger;
            return this;
        }

        /**
         * Set monitor
         * @param monitor your implementation
         */
        public Builder setMonitor(APMUtils.IMonitor monitor) {
            this.monitor = monitor;
            return this;
        }

        /**
         * Set thread pool
         * @param threadPool your implementation
         */
        public Builder setThreadPool(ThreadUtils.IThreadPool threadPool) {
            this.threadPool = threadPool;
            return this;
        }

        /**
         * Set debug mode
         * @param debug true for debug
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setRouterKey(String routerKey) {
            this.routerKey = routerKey;
            return this;
        }

        public Builder setAutoRegister(boolean enabled) {
            this.autoRegister = enabled;
            return this;
        }

        public Builder setRedirectEnabled(boolean redirectEnabled) {
            this.redirectEnabled = redirectEnabled;
            return this;
        }

        /**
         * Build QYRouterInitializer after setting all configurations you need
         * @return a new QYRouterInitializer
         */
        public QYRouterInitializer build() {
            // The new initializer keeps this Builder rather than a copy, so setter calls made
            // before init still count.
            return new QYRouterInitializer(this);
        }

    }
}
