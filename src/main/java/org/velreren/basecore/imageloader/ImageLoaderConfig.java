/*
 * Holds the image loader options, which are built only through ImageLoaderConfigBuilder because
 * the constructor is private. The options cover networking (OkHttp use, timeouts, DNS, SSL
 * factories, host lists, keep-alive, connection count), Fresco pipeline parts (executors, pools,
 * memory and disk cache settings, logging, request listener, pingback handler, stats tracker) and
 * display settings (corner radius, aspect ratio, fade, bitmap config, quality). Values pass from
 * setter to builder field, then through build() and the constructor into the config, and are read
 * back through getters. The builder stores every value as given, with no range or null checks.
 * After build, only customTag (through setCustomTag) and the public verbose field can change.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.LoggingDelegate;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.pingback.FrescoPingbackHandler;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.HttpUrl;

import org.velreren.basecore.imageloader.statistics.ExceptionDeliver;

public class ImageLoaderConfig {
    /**
     * The initial values on these fields are always overwritten by the constructor, so the
     * defaults that take effect are the builder's.
     */
    private long maxWaitTime = 300;
    private IInvokeClient invokeClient;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private int writeTimeout = 10000;
    private Context context;
    private Dns dns;
    private ExecutorSupplier executorSupplier;
    private LoggingDelegate loggingDelegate;

    private String[] blockedHosts;
    private String[] allowedHosts;
    private PoolFactory poolFactory;
    private Supplier<MemoryCacheParams> memoryCacheParams;
    private ProgressiveJpegConfig progressiveJpegConfig;
    private ImageCacheStatsTracker statsTracker;

    private FrescoPingbackHandler pingbackHandler;
    /**
     * Assigned once from the builder and null unless setDiskCacheConfig was called.
     */
    private final DiskCacheConfig diskCacheConfig;

    private int resizeSize = 300;
    /**
     * Stays 0 when setMaxConnections is never called, and the same is true of imageQuality,
     * cornerRadius and aspectRatio.
     */
    private int maxConnections;

    /**
     * False unless setLazyInit(true) was called on the builder.
     */
    private boolean lazyInit;

    private float cornerRadius;
    // aspect ratio
    private float aspectRatio;

    private boolean preloadEnabled;
    private boolean memoryCacheEnabled = false;
    private boolean diskCacheEnabled = false;
    private boolean smallImageCache;
    private boolean fadeEnabled;
    private boolean useOkHttp;
    private boolean forceNetwork;
    private boolean progressiveLoad = false;
    /**
     * Master cache switch, true by default. memoryCacheEnabled and diskCacheEnabled are separate
     * flags and default to false.
     */
    private boolean cacheEnabled = true;
    private boolean debug = false;
    private boolean downsample = false;
    private boolean keepAliveEnabled;
    /**
     * Public and writable after build, unlike the other options. It starts with the builder's
     * verbose value.
     */
    public boolean verbose = false;

    /**
     * Both SSL factories stay null unless their setters were called, and nothing here ties one to
     * the other.
     */
    @Nullable
    private SSLSocketFactory sslSocketFactory;
    @Nullable
    private SSLSocketFactory fallbackSslSocketFactory;
    private EventListener eventListener;
    private String customTag;
    private ExceptionDeliver exceptionDeliver;
    /**
     * Queue size, retry count and priority all default to 0 through the builder.
     */
    private int queueSize = 0;
    private int retryCount = 0;
    private int priority = 0;
    private int imageQuality;

    /**
     * Copies each builder field into the matching field exactly once. Objects such as the host
     * arrays, SSL factories, listeners and suppliers are copied as references, so the config
     * shares them with the builder and with any other config built from the same builder.
     */
    private ImageLoaderConfig(ImageLoaderConfigBuilder builder) {
        context = builder.contextBuilder;
        keepAliveEnabled = builder.keepAliveBuilder;
        useOkHttp = builder.useOkHttpBuilder;
        sslSocketFactory = builder.sslSocketFactoryBuilder;
        fallbackSslSocketFactory = builder.fallbackSslSocketFactoryBuilder;
        invokeClient = builder.invokeClientBuilder;
        forceNetwork = builder.forceNetworkBuilder;
        dns = builder.dnsBuilder;
        debug = builder.debugBuilder;
        resizeSize = builder.resizeSizeBuilder;
        eventListener = builder.eventListenerBuilder;
        maxConnections = builder.maxConnectionsBuilder;

        lazyInit = builder.lazyInitBuilder;
        cornerRadius = builder.cornerRadiusBuilder;
        aspectRatio = builder.aspectRatioBuilder;
        preloadEnabled = builder.preloadEnabledBuilder;
        bitmapConfig = builder.bitmapConfigBuilder;

        fadeEnabled = builder.fadeEnabledBuilder;
        progressiveJpegConfig = builder.progressiveJpegConfigBuilder;
        exceptionDeliver = builder.exceptionDeliverBuilder;
        diskCacheConfig = builder.diskCacheConfigBuilder;

        loggingDelegate = builder.loggingDelegateBuilder;
        requestListener = builder.requestListenerBuilder;

        pingbackHandler = builder.pingbackHandlerBuilder;
        poolFactory = builder.poolFactoryBuilder;
        connectTimeout = builder.connectTimeoutBuilder;
        readTimeout = builder.readTimeoutBuilder;
        writeTimeout = builder.writeTimeoutBuilder;
        cacheEnabled = builder.cacheEnabledBuilder;
        memoryCacheEnabled = builder.memoryCacheEnabledBuilder;
        diskCacheEnabled = builder.diskCacheEnabledBuilder;
        hostWhitelist = builder.hostWhitelistValue;
        allowedHosts = builder.allowedHostsValue;
        blockedHosts = builder.blockedHostsValue;
        smallImageCache = builder.smallImageCacheBuilder;
        customTag = builder.customTagValue;
        imageQuality = builder.imageQualityValue;
        executorSupplier = builder.executorSupplierValue;
        memoryCacheParams = builder.memoryCacheParamsValue;

        progressiveLoad = builder.progressiveLoadBuilder;
        retryCount = builder.retryCountBuilder;
        queueSize = builder.queueSizeBuilder;
        verbose = builder.verboseBuilder;

        downsample = builder.downsampleValue;
        maxWaitTime = builder.maxWaitTimeBuilder;
        priority = builder.priorityBuilder;
        statsTracker = builder.statsTrackerValue;
    }

    public boolean isLazyInit() {
        return lazyInit;
    }

    public long getMaxWaitTime() {
        return maxWaitTime;
    }

    public FrescoPingbackHandler getPingbackHandler() {
        return pingbackHandler;
    }

    /**
     * Returns the array passed to setBlockedHosts itself, not a copy, or null if it was never set.
     * getAllowedHosts and getHostWhitelist behave the same way.
     */
    public String[] getBlockedHosts() {
        return blockedHosts;
    }

    public PoolFactory getPoolFactory() {
        return poolFactory;
    }

    public boolean isDownsample() {
        return downsample;
    }

    /**
     * Supplied by the app through setInvokeClient. imgUrlConvertor maps one HttpUrl to another,
     * getClientInfo returns a key-value map and isNetworkConnected returns a boolean; the loader
     * that reads getInvokeClient decides how to use them.
     */
    public interface IInvokeClient {
        HttpUrl imgUrlConvertor(HttpUrl imgUrl);

        Map<String, Object> getClientInfo();

        boolean isNetworkConnected();
    }

    /**
     * Declared among the methods but set in the constructor like the other fields; null unless
     * setRequestListener was called.
     */
    private RequestListener requestListener;

    public ProgressiveJpegConfig getProgressiveJpegConfig() {
        return progressiveJpegConfig;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }

    public String getCustomTag() {
        return customTag;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getQueueSize() {
        return queueSize;
    }

    public boolean isUseOkHttp() {
        return useOkHttp;
    }

    /**
     * Boxed from a primitive field, so the result is never null; getDiskCacheEnabled is the same.
     */
    public Boolean getMemoryCacheEnabled() {
        return memoryCacheEnabled;
    }

    public Boolean getDiskCacheEnabled() {
        return diskCacheEnabled;
    }

    public boolean isSmallImageCache() {
        return smallImageCache;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public boolean isProgressiveLoad() {
        return progressiveLoad;
    }

    public int getPriority() {
        return this.priority;
    }

    /**
     * The only setter on a built config. Because the config object is shared, every holder of this
     * instance sees the new tag.
     */
    public void setCustomTag(String customTag){
        this.customTag = customTag;
    }

    public boolean isForceNetwork() {
        return forceNetwork;
    }

    public boolean isKeepAlive() {
        return keepAliveEnabled;
    }

    public boolean isDebug() {
        return debug;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getResizeSize() {
        return resizeSize;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public DiskCacheConfig getDiskCacheConfig() {
        return diskCacheConfig;
    }

    public Dns getDns() {
        return dns;
    }

    public boolean isFadeEnabled() {
        return fadeEnabled;
    }

    public Supplier<MemoryCacheParams> getMemoryCacheParams() {
        return memoryCacheParams;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public ExceptionDeliver getExceptionDeliver() {
        return exceptionDeliver;
    }

    public ExecutorSupplier getExecutorSupplier() {
        return executorSupplier;
    }

    public LoggingDelegate getLoggingDelegate() {
        return loggingDelegate;
    }

    /**
     * A separate array from getAllowedHosts, filled only by setHostWhitelist.
     */
    public String[] getHostWhitelist() {
        return hostWhitelist;
    }

    public SSLSocketFactory getFallbackSslSocketFactory() {
        return fallbackSslSocketFactory;
    }

    /**
     * The application context taken in the builder constructor, not the context object passed
     * there.
     */
    public Context getContext() {
        return context;
    }

    public ImageCacheStatsTracker getStatsTracker() {
        return statsTracker;
    }

    public IInvokeClient getInvokeClient() {
        return invokeClient;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public String[] getAllowedHosts() {
        return allowedHosts;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public int getImageQuality() {
        return imageQuality;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Declared after the getters but, like every field initializer, it runs before the constructor
     * body, which then replaces null with the builder's value.
     */
    private String[] hostWhitelist = null;

    /**
     * Setters return this builder so calls can be chained. Unset fields keep the defaults declared
     * here.
     */
    public static class ImageLoaderConfigBuilder {
        Context contextBuilder; // default is application context
        boolean keepAliveBuilder;
        boolean useOkHttpBuilder;
        boolean forceNetworkBuilder;
        @Nullable
        SSLSocketFactory sslSocketFactoryBuilder;
        @Nullable
        SSLSocketFactory fallbackSslSocketFactoryBuilder;
        IInvokeClient invokeClientBuilder;
        Dns dnsBuilder;
        int maxConnectionsBuilder;
        EventListener eventListenerBuilder;
        boolean lazyInitBuilder;
        float cornerRadiusBuilder;
        // the ratio default value is 0
        float aspectRatioBuilder;
        boolean fadeEnabledBuilder;
        ProgressiveJpegConfig progressiveJpegConfigBuilder;
        boolean preloadEnabledBuilder;
        ExceptionDeliver exceptionDeliverBuilder;
        Bitmap.Config bitmapConfigBuilder = Bitmap.Config.ARGB_8888;
        DiskCacheConfig diskCacheConfigBuilder;
        /**
         *  The connect timeout(in milliseconds)
         */
        int connectTimeoutBuilder = 10 * 1000;
        /**
         * The read timeout (in milliseconds)
         */
        int readTimeoutBuilder =  10 * 1000;
        /**
         * The write timeout (in milliseconds)
         */
        int writeTimeoutBuilder =  10 * 1000;
        /**
         * Together with the defaults above, a config built with no setter calls gets ARGB_8888,
         * 10000 ms timeouts, resize size 300, maximum wait time 300, cache enabled and keep-alive
         * on, and every other boolean flag off.
         */
        int resizeSizeBuilder = 300;
        /**
         * Whether caching is enabled
         */
        boolean cacheEnabledBuilder = true;
        /**
         * Whether small image cache is enabled
         */
        boolean smallImageCacheBuilder = false;
        /**
         * Whether memory cache is enabled
         */
        boolean memoryCacheEnabledBuilder = false;
        /**
         * Whether disk cache is enabled
         */
        boolean diskCacheEnabledBuilder = false;
        /**
         * Whether debug is enabled
         */
        boolean debugBuilder = false;
        ExecutorSupplier executorSupplierValue;
        Supplier<MemoryCacheParams> memoryCacheParamsValue;
        boolean progressiveLoadBuilder = false;
        LoggingDelegate loggingDelegateBuilder;
        RequestListener requestListenerBuilder;
        FrescoPingbackHandler pingbackHandlerBuilder;
        PoolFactory poolFactoryBuilder;

        int retryCountBuilder = 0;
        int queueSizeBuilder = 0;
        boolean verboseBuilder = false;
        /**
         * Whether downsample is enabled
         */
        boolean downsampleValue = false;

        long maxWaitTimeBuilder = 300;
        int priorityBuilder = 0;
        ImageCacheStatsTracker statsTrackerValue;
        String customTagValue;
        String[] hostWhitelistValue;
        String[] allowedHostsValue;
        String[] blockedHostsValue;
        int imageQualityValue;
        /**
         * Constructor with the required dependencies.
         *
         * @param context its application context is used
         */
        public ImageLoaderConfigBuilder(Context context) {
            // Calls getApplicationContext on the argument, so a null context throws
            // NullPointerException here. Keep-alive starts on, and OkHttp and forced network start
            // off.
            contextBuilder = context.getApplicationContext();
            keepAliveBuilder = true;
            useOkHttpBuilder = false;
            forceNetworkBuilder = false;
        }

        /**
         * Changes only the master flag; memory and disk caching still need their own setters.
         */
        public ImageLoaderConfigBuilder setCacheEnabled(boolean enabled){
            cacheEnabledBuilder = enabled;
            return this;
        }

        /**
         * Stores the caller's array reference, so later changes the caller makes to that array
         * show up in configs built from this builder.
         */
        public ImageLoaderConfigBuilder setAllowedHosts(String[] whitelist) {
            allowedHostsValue = whitelist;
            return this;
        }

        public ImageLoaderConfigBuilder setPreloadEnabled(boolean enabled) {
            preloadEnabledBuilder = enabled;
            return this;
        }

        /**
         * Without this call, the config's final disk cache config stays null.
         */
        public ImageLoaderConfigBuilder setDiskCacheConfig(DiskCacheConfig cacheConfig) {
            this.diskCacheConfigBuilder = cacheConfig;
            return this;
        }

        public ImageLoaderConfigBuilder setImageQuality(int imageQuality){
            imageQualityValue = imageQuality;
            return this;
        }

        public ImageLoaderConfigBuilder setPriority(int priority){
            this.priorityBuilder = priority;
            return this;
        }

        public ImageLoaderConfigBuilder setMaxWaitTime(long timeout){
            this.maxWaitTimeBuilder = timeout;
            return this;
        }

        public ImageLoaderConfigBuilder setPingbackHandler(FrescoPingbackHandler handler) {
            this.pingbackHandlerBuilder = handler;
            return this;
        }

        public ImageLoaderConfigBuilder setBlockedHosts(String[] blacklist) {
            blockedHostsValue = blacklist;
            return this;
        }

        public ImageLoaderConfigBuilder setPoolFactory(PoolFactory poolFactory) {
            this.poolFactoryBuilder = poolFactory;
            return this;
        }

        public ImageLoaderConfigBuilder setDownsample(boolean downsample) {
            this.downsampleValue = downsample;
            return this;
        }

        public ImageLoaderConfigBuilder setProgressiveJpegConfig(ProgressiveJpegConfig progressiveJpegConfig) {
            this.progressiveJpegConfigBuilder = progressiveJpegConfig;
            return this;
        }

        public ImageLoaderConfigBuilder setRequestListener(RequestListener requestListener) {
            this.requestListenerBuilder = requestListener;
            return this;
        }

        /**
         * Sets all three timeouts at once, in milliseconds. There is no setter for a single
         * timeout, so when changing one, pass the current values for the other two (10000 by
         * default).
         */
        public ImageLoaderConfigBuilder setTimeouts(int connectTimeout, int readTimeout, int writeTimeout) {
            this.connectTimeoutBuilder = connectTimeout;
            this.readTimeoutBuilder = readTimeout;
            this.writeTimeoutBuilder = writeTimeout;
            return this;
        }

        public ImageLoaderConfigBuilder setCustomTag(String customTag){
            customTagValue = customTag;
            return this;
        }
        public ImageLoaderConfigBuilder setVerbose(boolean verbose){
            verboseBuilder = verbose;
            return this;
        }

        public ImageLoaderConfigBuilder setRetryCount(int retryCount){
            retryCountBuilder = retryCount;
            return this;
        }

        public ImageLoaderConfigBuilder setQueueSize(int queueSize){
            queueSizeBuilder = queueSize;
            return this;
        }

        public ImageLoaderConfigBuilder setProgressiveLoad(boolean flag){
            progressiveLoadBuilder = flag;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values. Later setter calls do
         * not affect configs already built, except through shared objects such as arrays and
         * listeners.
         */
        public ImageLoaderConfig build() {
            ImageLoaderConfig imageLoaderConfig = new ImageLoaderConfig(this);
            return imageLoaderConfig;
        }

        /**
         * Fills hostWhitelist, which is kept apart from the allowedHosts set by setAllowedHosts.
         */
        public ImageLoaderConfigBuilder setHostWhitelist(String[] hostWhitelist) {
            this.hostWhitelistValue = hostWhitelist;
            return this;
        }

        public ImageLoaderConfigBuilder setForceNetwork(boolean forceNetwork) {
            forceNetworkBuilder = forceNetwork;
            return this;
        }

        /**
         * Sets the primary factory only; setFallbackSslSocketFactory fills a separate field.
         */
        public ImageLoaderConfigBuilder setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactoryBuilder = sslSocketFactory;
            return this;
        }

        public ImageLoaderConfigBuilder setDns(Dns dns) {
            this.dnsBuilder = dns;
            return this;
        }

        public ImageLoaderConfigBuilder setEventListener(EventListener eventListener){
            eventListenerBuilder = eventListener;
            return this;
        }

        public ImageLoaderConfigBuilder setFallbackSslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.fallbackSslSocketFactoryBuilder = sslSocketFactory;
            return this;
        }

        /**
         * Overrides the true default set in the constructor.
         */
        public ImageLoaderConfigBuilder setKeepAlive(boolean keepAlive) {
            this.keepAliveBuilder = keepAlive;
            return this;
        }

        public ImageLoaderConfigBuilder setUseOkHttp(boolean okHttp) {
            this.useOkHttpBuilder = okHttp;
            return this;
        }

        public ImageLoaderConfigBuilder setInvokeClient(IInvokeClient client) {
            this.invokeClientBuilder = client;
            return this;
        }

        public ImageLoaderConfigBuilder setMaxConnections(int maxConnections) {
            this.maxConnectionsBuilder = maxConnections;
            return this;
        }

        public ImageLoaderConfigBuilder setAspectRatio(float aspect){
            this.aspectRatioBuilder = aspect;
            return this;
        }

        public ImageLoaderConfigBuilder setCornerRadius(float cornerRadius){
            this.cornerRadiusBuilder = cornerRadius;
            return this;
        }

        public ImageLoaderConfigBuilder setLazyInit(boolean lazyInit){
            this.lazyInitBuilder = lazyInit;
            return this;
        }

        public ImageLoaderConfigBuilder setDebug(boolean debug) {
            this.debugBuilder = debug;
            return this;
        }

        /**
         * Replaces the ARGB_8888 default, and a null value is stored as it is.
         */
        public ImageLoaderConfigBuilder setBitmapConfig(Bitmap.Config config) {
            this.bitmapConfigBuilder = config;
            return this;
        }

        public ImageLoaderConfigBuilder setMemoryCacheEnabled(boolean memoryCacheEnabled) {
            memoryCacheEnabledBuilder = memoryCacheEnabled;
            return this;
        }

        /**
         * Replaces the default of 300.
         */
        public ImageLoaderConfigBuilder setResizeSize(int resizeSize) {
            resizeSizeBuilder = resizeSize;
            return this;
        }

        public ImageLoaderConfigBuilder setFadeEnabled(boolean enable) {
            fadeEnabledBuilder = enable;
            return this;
        }

        /**
         * Stores the supplier itself, so its values are produced whenever the reader calls get on
         * it, not at build time.
         */
        public ImageLoaderConfigBuilder setMemoryCacheParams(Supplier<MemoryCacheParams> memoryCacheParams) {
            memoryCacheParamsValue = memoryCacheParams;
            return this;
        }

        public ImageLoaderConfigBuilder setExceptionDeliver(ExceptionDeliver exceptionDeliver) {
            this.exceptionDeliverBuilder = exceptionDeliver;
            return this;
        }

        public ImageLoaderConfigBuilder setExecutorSupplier(ExecutorSupplier executorSupplier) {
            executorSupplierValue = executorSupplier;
            return this;
        }

        public ImageLoaderConfigBuilder setLoggingDelegate(LoggingDelegate loggingDelegate) {
            this.loggingDelegateBuilder = loggingDelegate;
            return this;
        }

        public ImageLoaderConfigBuilder setDiskCacheEnabled(boolean diskCacheEnabled) {
            diskCacheEnabledBuilder = diskCacheEnabled;
            return this;
        }

        public ImageLoaderConfigBuilder setSmallImageCache(boolean smallImageCache) {
            smallImageCacheBuilder = smallImageCache;
            return this;
        }

        /**
         * Null unless set; stored and returned unchanged by getStatsTracker.
         */
        public ImageLoaderConfigBuilder setStatsTracker(ImageCacheStatsTracker statsTracker) {
            this.statsTrackerValue = statsTracker;
            return this;
        }
    }
}
