/*
 * Loads images through the Fresco pipeline for the shared loader interface. initFresco builds one
 * pipeline configuration per process from an ImageLoaderConfig, covering the network fetcher,
 * memory-cache sizing, bitmap format, trim handling and pingback settings. init stores the config
 * on the instance and then calls initFresco. Display and fetch calls are wrapped in an
 * ImageRequest2 and routed through initLoader, which normalizes the URL, tags the view with it and
 * sets a placeholder. It then either gives a SimpleDraweeView that has no listener to a drawee
 * controller, or subscribes a BitmapSubscriber to a decoded-image data source whose callbacks copy
 * the bitmap in the background and post results to the main thread.
 */
package org.velreren.basecore.imageloader.fresco;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.MainThread;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.pingback.FrescoPingbackManager;
import com.facebook.imagepipeline.qiyi.QiyiFrescoConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoderFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.imageloader.ImageLoaderLog;
import org.velreren.basecore.imageloader.ImageRequest2;
import org.velreren.basecore.imageloader.statistics.ExceptionDeliver;

/**
 * Each instance holds one OkHttpClient and its own two-thread background executor, while the
 * network fetcher and the reflected drawee class are static and shared by all instances.
 */
public class FrescoImageLoaderImpl extends AbstractImageLoader {
    private final static String TAG = "FrescoImageLoaderImpl";
    private static final String PROVIDER_NAME = "AppFresco";
    /**
     * Resolved by reflection in getQiyiDraweeViewClass; when the class cannot be loaded, every
     * drawee view takes the full controller path in loadWithDraweeView.
     */
    private static final String DRAWEE_VIEW_CLASS_NAME = "org.velreren.basecore.widget.QiyiDraweeView";
    /**
     * Cached result of the reflective lookup; it stays null until a lookup succeeds.
     */
    private static Class<?> qiyiDraweeViewClass = null;

    private final OkHttpClient client;
    private ImageLoaderConfig config;
    private final static int THREAD_POOL_SIZE = 2;
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private final Executor executor;
    /**
     * Assigned in initFresco before the pipeline is built, or replaced through setNetworkFetcher2,
     * and read back through getNetworkFetcher.
     */
    private static OkHttpNetworkFetcher networkFetcher = null;

    public FrescoImageLoaderImpl(final OkHttpClient client) {
        this.client = client;
        // Runs BitmapSubscriber callbacks, including the bitmap copy and the disk-cache file copy,
        // on background-priority threads so that this work stays off the main thread.
        executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE,
                new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND));
    }

    private String normalizeUrl(String url) {
        if (url.startsWith("/")) {
            File file = new File(url);
            if (file.exists() && file.isFile()) {
                url = Uri.fromFile(file).toString();
            }
        } else if (url.startsWith("android.resource://")) {
            Uri uri = Uri.parse(url);
            final String path = uri.getPath();
            url = new Uri.Builder().scheme("res").authority(uri.getAuthority()).path(path).build()
                    .toString();
        }
        return url;
    }

    /**
     * Returns the cached class when present; otherwise it tries Class.forName while holding the
     * class lock. A failed lookup leaves the field null, so the lookup is tried again on the next
     * call.
     */
    private Class<?> getQiyiDraweeViewClass() {
        if (qiyiDraweeViewClass != null) {
            return qiyiDraweeViewClass;
        }

        synchronized (FrescoImageLoaderImpl.class) {
            try {
                qiyiDraweeViewClass = Class.forName(DRAWEE_VIEW_CLASS_NAME);
            } catch (ClassNotFoundException e) {
                FLog.e(TAG, "cannot find class ", DRAWEE_VIEW_CLASS_NAME);
            }
        }
        return qiyiDraweeViewClass;
    }

    public static OkHttpNetworkFetcher getNetworkFetcher() {
        return networkFetcher;
    }

    /**
     * Resize options reference ImageView's dimension for reducing memory cost
     *
     * @param view can be null
     * @return resizeOptions
     */
    private ResizeOptions buildResizeOptions(ImageView view, boolean isFullQuality) {
        // Without a view, full quality asks for the screen size. Otherwise it uses the
        // three-argument form: screen width, height 1, and a maximum bitmap size of 800 * 480 =
        // 384000 pixels.
        if (view == null) {
            //解决下载图片尺寸过大问题
            return isFullQuality ? new ResizeOptions(displayMetrics.widthPixels, displayMetrics.heightPixels) :
                    new ResizeOptions(displayMetrics.widthPixels, 1, 800f * 480f);
        }

        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // These stay unbounded below API 16, because ImageView only exposes getMaxWidth and
        // getMaxHeight from that level on.
        int maxWidth = Integer.MAX_VALUE;
        int maxHeight = Integer.MAX_VALUE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            maxWidth = view.getMaxWidth();
            maxHeight = view.getMaxHeight();
        }

        int width, height;
        // Unset, wrap_content and match_parent widths (all <= 0) fall back to the max width,
        // capped at the screen width. Example: on a 1080-pixel-wide screen an unbounded max gives
        // 1080 and a max of 600 gives 600.
        if (layoutParams == null || layoutParams.width <= 0) {
            width = maxWidth > displayMetrics.widthPixels ? displayMetrics.widthPixels : maxWidth;

        } else {
            width = layoutParams.width;
        }

        if (layoutParams == null || layoutParams.height <= 0) {
            // The height fallback works differently: a max height larger than the screen height
            // yields 1, otherwise maxHeight is used. Example: a 1920-pixel screen with the default
            // unbounded max gives 1.
            height = maxHeight > displayMetrics.heightPixels ? 1 : maxHeight;
        } else {
            height = layoutParams.height;

        }

        return new ResizeOptions(width, height);

    }

    /**
     * init fresco
     */
    public synchronized static void initFresco(Context context, OkHttpClient client, ImageLoaderConfig config) {
        // The method is synchronized on the class and returns early once Fresco is initialized, so
        // only the first successful call takes effect and configs passed later are ignored.
        Context appContext = context;

        if (Fresco.hasBeenInitialized()) {
            return;
        }
        // These three values only feed the settings map sent to the pingback handler at the end.
        // They keep these starting values when their branches are skipped.
        int memorySize = 0;
        int memoryCacheSize = 0;
        String bitmapsConfig = "RGB_565";
        try {
            ImageLoaderLog.warn(TAG, "initFresco() fresco preparing to initialize");
            if (config.getLoggingDelegate() != null) {
                FLog.setLoggingDelegate(config.getLoggingDelegate());
            }

            FLog.setMinimumLoggingLevel(ImageLoaderLog.getLogLevel());

            // A set is used, so the config's listener and the pingback manager's listener are
            // registered once each even if they are the same object.
            final Set<RequestListener> listeners = new HashSet<>();
            listeners.add(config.getRequestListener());
            // The forked pipeline fed its pingback hub itself; on stock Fresco it listens to requests.
            listeners.add(FrescoPingbackManager.getRequestListener());
            // A fallback SSL socket factory selects RetryNetworkFetcher. Either way the fetcher is
            // stored in the static field first and handed to the pipeline below.
            if (config.getFallbackSslSocketFactory() != null) {
                networkFetcher = new RetryNetworkFetcher(client, config.getFallbackSslSocketFactory());
            } else {
                networkFetcher = new OkHttpNetworkFetcher(client);
            }
            final ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig
                    .newBuilder(appContext);

            if (config.getStatsTracker() != null) {
                configBuilder.setImageCacheStatsTracker(config.getStatsTracker());
            }
            //设置图片质量
            if (config.getImageQuality() > 0) {
                configBuilder.setImageTranscoderFactory(new SimpleImageTranscoderFactory(config.getImageQuality()));
            }
            final ExceptionDeliver exceptionDeliver = config.getExceptionDeliver();
            // The lazy/preload branch takes its ratio from getCornerRadius(), while the other
            // branch takes its ratio from getAspectRatio().
            float memoryCacheRatio = config.getCornerRadius();

            if (appContext != null) {
                // memorySize is the app heap class in bytes, so a 256 MB class gives 268,435,456.
                // With a null context it stays 0.
                ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                memorySize = Math.min(am.getMemoryClass() * 1024 * 1024, Integer.MAX_VALUE);
            }
            memoryCacheSize = memorySize;
            //内存缓存比例
            if (config.isLazyInit() || config.isPreloadEnabled()) {
                // 如果相应缓存比例规定在(0,0.25], 则调整之
                if (memoryCacheRatio > 0.f && memoryCacheRatio <= 0.25f) {
                    // Only ratios in (0, 0.25] are applied. For example, memorySize 268,435,456
                    // with ratio 0.25 reports 67,108,864 as memoryCacheSize, and
                    // MemoryCacheParamsSupplier2 becomes the bitmap cache supplier. Outside that
                    // range the pipeline's default supplier is kept.
                    memoryCacheSize = Math.round(memorySize * memoryCacheRatio);
                    Supplier<MemoryCacheParams> bitmapMemorySupplier = new MemoryCacheParamsSupplier2(appContext, memoryCacheRatio);
                    configBuilder.setBitmapMemoryCacheParamsSupplier(bitmapMemorySupplier);
                }

                // Decodes every second scan (1, 3, 5, ...) and treats scan 5 and later as good
                // enough quality. The third argument is false, so no scan is marked as full
                // quality.
                configBuilder.setProgressiveJpegConfig(new ProgressiveJpegConfig() {
                    @Override
                    public QualityInfo getQualityInfo(int scanNumber) {
                        final boolean isGoodEnoughQuality = scanNumber >= 5;
                        return ImmutableQualityInfo.of(scanNumber, isGoodEnoughQuality, false);
                    }

                    @Override
                    public int getNextScanNumberToDecode(int scanNumber) {
                        return scanNumber + 2;
                    }
                });
                // In this branch RGB_565 is set whatever config.getBitmapConfig() returns; the
                // non-lazy branch below uses the configured format instead.
                configBuilder.setBitmapsConfig(Bitmap.Config.RGB_565); // 用RGB_565而非ARGB_8888
                // The string mirrors the chosen format for the settings map reported after
                // initialization.
                bitmapsConfig = "RGB_565";

                //错误信息 report pingback
                if (exceptionDeliver != null)
                    exceptionDeliver.deliver(10, "memory_cache_ratio",
                            "QYBitmapMemorySupplier memoryCacheRatio = " + memoryCacheRatio, new Exception(), false);

            } else {
                // 如果相应缓存比例规定在(0,0.25], 则调整之
                if (config.getAspectRatio() > 0.f && config.getAspectRatio() <= 0.25f) {
                    // Same (0, 0.25] rule, here read from getAspectRatio() and served by
                    // MemoryCacheParamsSupplier, which derives the byte limit from the heap class
                    // and this ratio.
                    memoryCacheSize = Math.round(memorySize * config.getAspectRatio());
                    Supplier<MemoryCacheParams> bitmapMemorySupplier = new MemoryCacheParamsSupplier(appContext, config.getAspectRatio());
                    configBuilder.setBitmapMemoryCacheParamsSupplier(bitmapMemorySupplier);
                }

                configBuilder.setBitmapsConfig(config.getBitmapConfig());
                // Any format other than ARGB_8888, including null, is reported as RGB_565.
                bitmapsConfig = config.getBitmapConfig() == Bitmap.Config.ARGB_8888 ? "ARGB_8888" : "RGB_565";
            }

            final MemoryTrimmableRegistry registry = NoOpMemoryTrimmableRegistry.getInstance();
            registry.registerMemoryTrimmable(new MemoryTrimmable() {
                @Override
                public void trim(MemoryTrimType trimType) {
                    // Trim types are matched by their suggested ratio, so any type sharing a ratio
                    // with the three listed ones also clears the memory caches and reports the
                    // ratio. All other trim types are ignored.
                    final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                    if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                            || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                            || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio()
                            == suggestedTrimRatio) {
                        // This check keeps a trim that arrives before Fresco.initialize from
                        // calling into a pipeline factory that does not exist yet.
                        if (Fresco.hasBeenInitialized()) {
                            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                        }
                        //错误信息 report pingback
                        if (exceptionDeliver != null)
                            exceptionDeliver.deliver(10, "trim_memory",
                                    "MemoryTrimmableRegistry#trim() trimRatio = " + trimType.getSuggestedTrimRatio(),
                                    new Exception(), false);
                    }
                }
            });

            // Each of these optional overrides is applied only when the config supplies it;
            // otherwise Fresco's default stays in place.
            if (config.getDiskCacheConfig() != null) {
                configBuilder.setMainDiskCacheConfig(config.getDiskCacheConfig());
            }

            if (config.getExecutorSupplier() != null) {
                configBuilder.setExecutorSupplier(config.getExecutorSupplier());
            }

            if (config.getMemoryCacheParams() != null) {
                configBuilder.setEncodedMemoryCacheParamsSupplier(config.getMemoryCacheParams());
            }

            if (config.getPoolFactory() != null) {
                configBuilder.setPoolFactory(config.getPoolFactory());
            }
            if (config.isProgressiveLoad()) {
                configBuilder
                        .experiment()
                        .setBitmapPrepareToDraw(
                                config.isProgressiveLoad(),
                                config.getQueueSize(),
                                config.getRetryCount(),
                                config.isVerbose());


            }

            // Downsampling is always on, so the ResizeOptions each request gets from
            // buildResizeOptions can shrink the decoded bitmaps.
            configBuilder
                    .setMemoryTrimmableRegistry(registry)
                    .setRequestListeners(listeners)
                    .setNetworkFetcher(networkFetcher)
                    .setDownsampleEnabled(true);

            final ImagePipelineConfig imagePipelineConfig = configBuilder.build();
            // Only after this call does hasBeenInitialized return true; the pingback and global
            // settings that follow run only if setup got this far without throwing.
            Fresco.initialize(appContext, imagePipelineConfig);
            if (config.getPingbackHandler() != null) {
                // 关联数据
                FrescoPingbackManager.setPingbackHandler(config.getPingbackHandler());
                FrescoPingbackManager.setMemoryStaticInterval(config.getMaxWaitTime());
                FrescoPingbackManager.setPostMemeryHitInfo(config.isDownsample());
                // Reports the values computed above as strings, for example memorySize
                // "268435456", memoryCacheSize "67108864", bitmapsConfig "RGB_565".
                Map<String, String> mapData = new HashMap<String, String>();
                mapData.put("memorySize", Integer.toString(memorySize));
                mapData.put("memoryCacheSize", Integer.toString(memoryCacheSize));
                mapData.put("bitmapsConfig", bitmapsConfig);

                FrescoPingbackManager.handleSettingInfo(mapData);
            }

            // These are global settings; the fade value stored here is the one loadWithDraweeView
            // applies when it is >= 0.
            QiyiFrescoConfig.setAutoResizeopen(config.isDebug());
            QiyiFrescoConfig.setDefaultFadeDuring(config.getResizeSize());
        } catch (Throwable throwable) {
            // Only the message is logged. The throwable is swallowed, so the caller gets no
            // signal, and Fresco stays uninitialized if the failure happened before initialize.
            FLog.e(TAG, "initFresco() fresco init failed with exception : " + throwable.getMessage());
        }
    }

    /**
     * Views of the reflected drawee class only get setImageURI, which skips resize options,
     * tracking and the fetch level. Other drawee views get a controller built from a request sized
     * by buildResizeOptions, and the old controller is passed so that Fresco can reuse it when the
     * view is rebound.
     */
    private void loadWithDraweeView(final SimpleDraweeView draweeView, final Uri uri, final boolean isFullQuality, final FetchLevel fetchLevel) {
        ImageLoaderLog.info(TAG, "loadImageInternal(), this is a SimpleDraweeView, "
                        , draweeView.getClass().getName(), ", url=", uri);
        Class<?> clz = getQiyiDraweeViewClass();
        if (clz != null && clz.isInstance(draweeView)) {
            ImageLoaderLog.verbose(TAG, "loadImageInternal(), this is a QiyiDraweeView or subclass");
            draweeView.setImageURI(uri);
            return;
        }

        final String imageUrl = uri.toString();

        // Starts animated images once they are set and records the outcome for the URL in the
        // tracker; the matching recordStart is made in displayImage.
        final BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (animatable != null) {
                    animatable.start();
                }

                if (imageInfo != null) {
                    imageInfo.getWidth();
                }
                if (imageInfo != null) {
                    imageInfo.getHeight();
                }
                if (draweeView != null) {
                    draweeView.getWidth();
                }
                if (draweeView != null) {
                    draweeView.getHeight();
                }
                tracker.recordEnd(imageUrl, true, 512);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                tracker.recordEnd(imageUrl, false, 512);
                FLog.e(TAG, "loadImageInternal() onFailure url=", imageUrl
                        , throwable);
            }
        };

        // Progressive rendering is enabled only when the URL ends exactly in ".jpg". Uppercase
        // ".JPG", ".jpeg" or a query string after the extension do not qualify.
        final ImageRequestBuilder builder = (ImageRequestBuilder.newBuilderWithSource(uri))
                .setResizeOptions(buildResizeOptions(draweeView, isFullQuality))
                // 网络图片需要渐进显示支持
                .setProgressiveRenderingEnabled(imageUrl.endsWith(".jpg"))
                // 【重要】生产Bitmap或可绘制对象时, 我们可以选择保留什么色彩、透明度等信息
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true) // 解码渐进式预览图
                        .setBitmapConfig(config.getBitmapConfig())        // 是否保留alpha
                        .setForceStaticImage(config.isSmallImageCache())
                        .build());
        // NETWORK_ONLY turns off the disk cache for this request; every other fetch level keeps
        // the default request.
        ImageRequestBuilder imageRequestBuilder = fetchLevel == FetchLevel.NETWORK_ONLY ? builder.disableDiskCache() : builder;
        PipelineDraweeControllerBuilder controllerBuilder = (PipelineDraweeControllerBuilder)Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequestBuilder.build())
                .setControllerListener(controllerListener)
                .setOldController(draweeView.getController());
        // A negative configured fade leaves the hierarchy's own fade duration unchanged.
        if (QiyiFrescoConfig.getDefaultFadeDuring() >= 0) {
            draweeView.getHierarchy().setFadeDuration(QiyiFrescoConfig.getDefaultFadeDuring());
        }
        // 构造具备动画功能的Controller

        final DraweeController controller = controllerBuilder.build();

        draweeView.setController(controller);
    }

    /**
     * 使用DataSubscriber
     */
    private void loadWithDataSubscribers(
            final ImageView view, final Uri uri, final ImageListener imageListener, final boolean isFullQuality,
            final FetchLevel fetchLevel, final String tag) {

        // Reached whenever a listener exists or the view is not a drawee view; the view is null
        // for fetches made without one.
        if (view == null) {
            ImageLoaderLog.info(TAG, "loadImageWithDataSubscribers(), this has a listener and no view, url=", uri);
        } else {
            ImageLoaderLog.info(TAG, "loadImageWithDataSubscribers(), this is a view, ", view.getClass().getName());
        }

        final String imageUrl = uri.toString();
        // The request tag is passed as the subscriber's cacheKey, which is the path the disk-cache
        // file is copied to.
        final BitmapSubscriber dataSubscriber = new BitmapSubscriber(view, imageUrl, imageListener, tag) {
            @Override
            protected void onBitmapResult(Bitmap bitmap) {
                super.onBitmapResult(bitmap);
                if (bitmap != null) {
                    bitmap.getWidth();
                }
                if (bitmap != null) {
                    bitmap.getHeight();
                }
                if (view != null) {
                    view.getWidth();
                }
                if (view != null) {
                    view.getHeight();
                }
                // Success is recorded only for a non-null bitmap; the call to the parent method
                // has already reported -3 to the listener for a null or recycled bitmap.
                tracker.recordEnd(imageUrl, bitmap != null, 512);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onFailureImpl(dataSource);
                tracker.recordEnd(imageUrl, false, 512);
                FLog.e(TAG, "loadImageWithDataSubscribers() onFailure url=", imageUrl
                        , dataSource.getFailureCause());
            }
        };

        // Unlike the drawee path, progressive rendering is off here, because the subscriber
        // ignores results that are not final.
        final ImageRequestBuilder requestBuilder = (ImageRequestBuilder.newBuilderWithSource(uri))
                .setResizeOptions(buildResizeOptions(view, isFullQuality))
                .setProgressiveRenderingEnabled(false)
                // 【重要】生产Bitmap或可绘制对象时, 我们可以选择保留什么色彩、透明度等信息
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true) // 解码渐进式预览图
                        .setBitmapConfig(config.getBitmapConfig())        // 是否保留alpha
                        .setForceStaticImage(config.isSmallImageCache())
                        .build());
        ImageRequestBuilder imageRequestBuilder = fetchLevel == FetchLevel.NETWORK_ONLY ? requestBuilder.disableDiskCache() : requestBuilder;
        final ImageRequest request = imageRequestBuilder.build();
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The null second argument is the caller context, which this loader does not use.
        final DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, null);

        // Subscribing starts delivery. Callbacks then run on the executor rather than the main
        // thread, so the subscriber posts all UI and listener work through its Handler.
        dataSource.subscribe(dataSubscriber, executor);

    }

    /**
     * Resource ids <= 0 mean no placeholder. Drawee views get it in their hierarchy so it shows
     * while loading; a plain ImageView shows it at once, until onBitmapResult replaces it.
     */
    private void setPlaceholder(View view, int placeholderResourceId) {
        if (view != null && placeholderResourceId > 0) {
            if (view instanceof SimpleDraweeView) {
                final SimpleDraweeView draweeView = (SimpleDraweeView) view;
                final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) draweeView.getHierarchy();
                hierarchy.setPlaceholderImage(placeholderResourceId);
                draweeView.setHierarchy(hierarchy);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(placeholderResourceId);
            }
        }
    }
    
    /**
     * Replaces the fetcher that getNetworkFetcher returns; a pipeline already built by initFresco
     * keeps the instance it was given.
     */
    public static void setNetworkFetcher2(final OkHttpNetworkFetcher networkFetcher) {
        FrescoImageLoaderImpl.networkFetcher = networkFetcher;
    }


    /**
     * The request carries no view, so initLoader always takes the subscriber path. isFullQuality
     * travels in the animated flag, and no tracker start is recorded here.
     */
    @Override
    protected void fetchWithLevel(final Context context, final String url, final ImageListener imageListener,
                                  boolean isFullQuality, FetchLevel fetchLevel) {
        ImageLoaderLog.info(TAG, "fetchBitmapRawDataImpl(), url=", url, ", isFullQuality=", isFullQuality,
                ", fetchLevel=", fetchLevel.name());

        ImageRequest2 fetchRequest = new ImageRequest2.Builder()
                .setContext(context)
                .setUrl(url)
                .setListener(imageListener)
                .setAnimated(isFullQuality)
                .setFetchLevel(fetchLevel)
                .build();

        initLoader(fetchRequest);
    }

    /**
     * initFresco runs only once per process, so a second instance's init only stores its own
     * config.
     */
    @Override
    public synchronized void init(ImageLoaderConfig config) {
        // The config is stored before initFresco because later loads read bitmap config and cache
        // flags from it.
        super.init(config);
        this.config = config;
        initFresco(config.getContext(), client, config);
    }

    /**
     * Always uses FULL_FETCH. The request tag becomes the disk-cache copy destination in
     * BitmapSubscriber, and the recordStart here pairs with recordEnd in either load path.
     */
    @Override
    protected void displayImage(Context context, ImageView view, String url, ImageListener listener, boolean isFullQuality,
                                String requestTag) {

        tracker.recordStart(url, 512);
        ImageLoaderLog.info(TAG, "loadImageImpl(), image loaded by fresco loader, url=", url);

        ImageRequest2 displayRequest = new ImageRequest2.Builder()
                .setContext(context)
                .setUrl(url)
                .setListener(listener)
                .setFetchLevel(FetchLevel.FULL_FETCH)
                .setTag(requestTag)
                .setAnimated(isFullQuality)
                .setView(view)
                .build();

        initLoader(displayRequest);
    }

    /**
     * true pauses the pipeline and false resumes it; Fresco must already be initialized for
     * getImagePipeline to return one.
     */
    @Override
    protected void setDebug(boolean isDebug) {
        super.setDebug(isDebug);
        if (isDebug) {
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }

    /**
     * The placeholder resource id is carried in the request's width field and full quality in its
     * animated flag.
     */
    @Override
    protected void initLoader(ImageRequest2 request) {
        View view = request.getView();
        final String formattedUrl = normalizeUrl(request.getUrl());
        final ImageListener listener = request.getListener();
        final boolean isFullQuality = request.isAnimated();
        final FetchLevel fetchLevel = request.getFetchLevel();
        final int placeholderResourceId = request.getWidth();
        final String tag = request.getTag();

        // onBitmapResult sets the bitmap only while the tag still equals its URL, so a view
        // rebound to another URL in the meantime keeps its newer image.
        if (view != null) {
            view.setTag(formattedUrl);
        }

        setPlaceholder(view, placeholderResourceId);

        // Drawee views go through a controller only when there is no listener; everything else
        // uses subscribers, which requires the view to be null or an ImageView for the cast.
        if (listener == null && view instanceof SimpleDraweeView) {
            loadWithDraweeView((SimpleDraweeView) view, Uri.parse(formattedUrl), isFullQuality, fetchLevel);
        } else {
            loadWithDataSubscribers((ImageView) view, Uri.parse(formattedUrl), listener, isFullQuality, fetchLevel, tag);
        }
    }

    /**
     * 下载文件监听器
     */
    private static class BitmapSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
        /**
         * A single main-looper handler shared by all subscribers; every listener and view callback
         * is posted through it.
         */
        static Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Held weakly so that a pending fetch does not keep the view alive; it is null when no
         * view was given.
         */
        WeakReference<ImageView> imageViewRef = null;
        ImageListener listener = null;
        String url = "";
        String cacheKey = null;

        BitmapSubscriber(ImageView imageView, String url,
                         ImageListener listener, String cacheKey) {
            if (imageView != null) {
                this.imageViewRef = new WeakReference<>(imageView);
            }
            this.listener = listener;
            this.url = url;
            this.cacheKey = cacheKey;
        }

        /**
         * The error code is 3 when there is a cause and 2 when there is none, as from the
         * null-bitmap and exception paths. Listeners that also implement ImageMoreInfoListener
         * additionally receive the throwable, which may be null.
         */
        protected void onFailureResponse(Throwable throwable) {
            if (listener != null) {
                listener.onErrorResponse(throwable != null ? 3 : 2);
                if (listener instanceof ImageMoreInfoListener) {
                    (((ImageMoreInfoListener) listener)).onErrorResponseWithThrowable(throwable);
                }
            }
        }

        /**
         * Posted to the main thread. A null or recycled bitmap reports -3. The view gets the
         * bitmap only if its tag still matches this URL, while the listener is called whether or
         * not a view is set.
         */
        @MainThread
        protected void onBitmapResult(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) {
                if (listener != null) {
                    listener.onErrorResponse(-3);
                }
                return;
            }
            if (imageViewRef != null && imageViewRef.get() != null) {
                ImageView imageView = imageViewRef.get();
                if (imageView != null && imageView.getTag() instanceof String &&
                        url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
            if (listener != null) {
                listener.onSuccessResponse(bitmap, url);
            }

        }

        @Override
        protected void onFailureImpl(final DataSource<CloseableReference<CloseableImage>> dataSource) {
            // The failure cause is read inside the posted runnable, on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailureResponse(dataSource.getFailureCause());
                }
            });
        }

        @Override
        protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            // Only the final result is handled, so intermediate progressive results are dropped.
            if (!dataSource.isFinished()) {
                return;
            }
            // Bitmap直接通过DataSource获取, 一定要写try finally保证This is critical
            Bitmap bitmap = null;
            // Static images give their decoded bitmap directly. Animated images give the bitmap of
            // their preview frame, which may be absent and then leaves bitmap null.
            CloseableReference<CloseableImage> result = dataSource.getResult();
            CloseableReference<Bitmap> refBitmap = null;
            if (result != null && result.get() instanceof CloseableBitmap) {
                bitmap = ((CloseableBitmap) result.get()).getUnderlyingBitmap();
            } else if (result != null && result.get() instanceof CloseableAnimatedImage) {
                refBitmap = ((CloseableAnimatedImage) result.get())
                        .getImageResult().getPreviewBitmap();
                if (refBitmap != null) {
                    bitmap = refBitmap.get();
                }
            }
            // Both references are closed once onNewResultImpl returns, so the source bitmap is
            // only valid during that call; the copy made there is what outlives it.
            try {
                onNewResultImpl(bitmap);
            } finally {
                CloseableReference.closeSafely(result);
                CloseableReference.closeSafely(refBitmap);
            }
        }

        /**
         * Runs on the executor. A bitmap whose getConfig() returns null is copied as ARGB_8888 if
         * it has alpha and as RGB_565 otherwise.
         */
        protected void onNewResultImpl(Bitmap srcBitmap) {
            if (srcBitmap == null ||
                    srcBitmap.isRecycled()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureResponse(null);
                    }
                });
                return;
            }
            try {
                Bitmap.Config config = srcBitmap.getConfig();
                if (config == null) {
                    if (srcBitmap.hasAlpha()) {
                        config = Bitmap.Config.ARGB_8888;
                    } else {
                        config = Bitmap.Config.RGB_565;
                    }
                }
                //复制bitmap到新建的空间上
                final Bitmap copy = srcBitmap.copy(config, srcBitmap.isMutable());
                // Looks up the main disk cache with a SimpleCacheKey built from the URL. When an
                // entry exists and a tag was given, its file is copied to the tag path.
                FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory()
                        .getMainFileCache().getResource(new SimpleCacheKey(url.toString()));

                //将缓存文件拷贝到新的cache中
                if (resource != null && cacheKey != null) {
                    ImageLoader.copyFile(resource.getFile().getPath(), cacheKey);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onBitmapResult(copy);
                    }
                });
            } catch (Throwable throwable) {
                // Any exception from the copy, the cache lookup or the cast lands here and is
                // reported with a null throwable, so listeners get code 2.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureResponse(null);
                    }
                });
            }
        }
    }
}
