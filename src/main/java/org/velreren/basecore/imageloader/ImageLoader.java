/*
 * Offers static entry points for loading, displaying, reloading and evicting images, routed
 * through a shared LoaderDispatcher that init builds. init registers the legacy loader and,
 * depending on the config, a Glide loader and a Fresco loader, all built with one OkHttp client
 * and one tracker. Each load call first triggers the lazy initializer, then builds an
 * ImageRequest2, asks the dispatcher for a loader and hands the work to it, doing nothing when no
 * loader comes back. Cache trimming and clearing go straight to the Fresco pipeline and are
 * skipped when Fresco has not been initialized.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.facebook.common.logging.FLog;
import com.facebook.common.logging.LoggingDelegate;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.AbstractImageLoader.ImageListener;
import org.velreren.basecore.imageloader.fresco.FrescoImageLoaderImpl;
import org.velreren.basecore.imageloader.glide.GlideImageLoader;
import org.velreren.basecore.imageloader.impl.legacy.LegacyImageLoaderImpl;
import org.velreren.basecore.imageloader.statistics.ExceptionDeliver;

public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /**
     * Both stay null until init runs; the getters that read config return null, 0 or false before
     * then.
     */
    private static ImageLoaderConfig config;
    private static LoaderDispatcher loaderDispatcher;

    private static boolean pauseWork;

    /**
     * Shared by every loader that init registers.
     */
    public static final ImageLoaderTracker tracker = new ImageLoaderTracker();

    /**
     * Set only by init, when the Fresco loader is registered and the config supplies one; while
     * null the reporting calls below are skipped.
     */
    private static ExceptionDeliver exceptionDeliver;

    public static void setLogLevel(int logLevel) {
        ImageLoaderLog.setLogLevel(logLevel);
    }

    public static void setPauseWork(boolean pauseFlag) {
        ensureInitialized();
        FLog.d(TAG, "setPauseWork pauseFlag = " + (pauseFlag ? "true" : "false"));
        // The flag is kept for isPauseWork and forwarded to the dispatcher, which passes it on to
        // its loaders.
        pauseWork = pauseFlag;
        loaderDispatcher.setPaused(pauseWork);
    }

    public static void setDiskCacheDir(String dir) {
        if (config != null) {
            config.setCustomTag(dir);
        }
    }

    public static void loadImage(ImageRequest2 request) {
        ensureInitialized();
        // Falls back to a dispatcher built from a default keep-alive config when init has not
        // created one; such a dispatcher starts with no loaders registered.
        if (loaderDispatcher == null) {
            ImageLoaderConfig initConfig = new ImageLoaderConfig.ImageLoaderConfigBuilder(request.getContext()).setKeepAlive(true).build();
            loaderDispatcher = new LoaderDispatcher(initConfig);
        }
        AbstractImageLoader mLoader = loaderDispatcher.selectLoader(request);
        if (mLoader != null) {
            mLoader.initLoader(request);
        }
    }

    public static void trimMemory(int level) {
        ensureInitialized();
        if (Fresco.hasBeenInitialized()) {
            // A level of 0 or below trims as OnCloseToDalvikHeapLimit, any level of 1 or more as
            // OnSystemLowMemoryWhileAppInBackground.
            ImagePipelineFactory.getInstance().getBitmapCountingMemoryCache().trim(level < 1 ?
                    MemoryTrimType.OnCloseToDalvikHeapLimit : MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
            if (exceptionDeliver != null) {
                // Reports the trim with a new Exception, which records the current call stack.
                exceptionDeliver.deliver(10, "trim_memory", "ImageLoader#trimMemoryCache() level = " + level, new Exception(), false);
            }
        }
    }

    // triggers the lazy initializer
    private static void ensureInitialized() {
        ImageLoaderLazyInitializer
                .getInitializer()
                .checkInit();
    }

    public static void clearAllCaches() {
        ensureInitialized();
        if (Fresco.hasBeenInitialized()) {
            ImagePipelineFactory.getInstance().getImagePipeline().clearCaches();
            if (exceptionDeliver != null) {
                exceptionDeliver.deliver(10, "trim_memory", "ImageLoader#clearAllCaches()", new Exception(), false);
            }
        }
    }

    public static void clearMemoryCaches() {
        ensureInitialized();
        if (Fresco.hasBeenInitialized()) {
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
            if (exceptionDeliver != null) {
                exceptionDeliver.deliver(10, "trim_memory", "ImageLoader#clearMemoryCaches()", new Exception(), false);
            }
        }
    }

    public static void clearImage(ImageView imageView) {
        ensureInitialized();
        // Passing -1 sets no placeholder resource before the view's String tag is loaded again.
        displayPlaceholder(imageView, -1);
    }

    public static boolean copyFile(String fromFile, String toFile) {
        try {
            File sdDir = new File(fromFile);
            // Copying starts only for an existing, readable regular file; FileOutputStream creates
            // or truncates the destination.
            if (!sdDir.exists() || !sdDir.isFile() || !sdDir.canRead()) {
                return false;
            }
            FileInputStream input = new FileInputStream(fromFile);
            FileOutputStream output = new FileOutputStream(toFile);

            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }

            input.close();
            output.flush();
            output.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void displayPlaceholder(ImageView imageView, int placeholderResourceId) {
        ensureInitialized();
        if (imageView == null)
            return;

        // Only positive ids are treated as resources, so clearImage can skip this step with -1.
        if (placeholderResourceId > 0) {
            imageView.setImageResource(placeholderResourceId);
        }
        // The URL is the view's tag when that is a String; any other tag, or none, gives an empty
        // URL.
        String url = imageView.getTag() instanceof String ? (String) imageView.getTag() : "";
        ImageRequest2 request = new ImageRequest2.Builder()
                .setContext(imageView.getContext())
                .setUrl(url)
                .setListener(null)
                .setAnimated(false)
                .setWidth(placeholderResourceId)
                .setView(imageView)
                .build();
        loadImage(request);
    }

    public static void evictFromDiskCache(String url) {
        ensureInitialized();
        Fresco.getImagePipeline().evictFromDiskCache(Uri.parse(url));
    }

    public static void evictFromMemoryCache(String url) {
        ensureInitialized();
        Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(url));
    }

    public static boolean fileExists(String strFile) {
        try {

            File f = new File(strFile);
            // Only existence is checked, so a directory also counts; a null path throws inside the
            // try and yields false.
            if (f.exists())
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getCachePath() {
        if (config != null) {
            // Returns the value stored by setDiskCacheDir, or null before init.
            return config.getCustomTag();
        }
        return null;
    }

    public static int getBitmapCacheSizeInBytes() {
        ensureInitialized();
        if (Fresco.hasBeenInitialized()) {
            // Reports 0 both when Fresco is not initialized and when the pipeline has no bitmap
            // cache.
            CountingMemoryCache<com.facebook.cache.common.CacheKey, com.facebook.imagepipeline.image.CloseableImage> bitmapCountingMemoryCache =
                    ImagePipelineFactory.getInstance().getBitmapCountingMemoryCache();
            if (bitmapCountingMemoryCache != null) {
                return bitmapCountingMemoryCache.getSizeInBytes();
            }
        }
        return 0;
    }

    public static OkHttpNetworkFetcher getNetworkFetcher() {
        return FrescoImageLoaderImpl.getNetworkFetcher();
    }

    public static void loadImage(Context context,
                                 String url,
                                 boolean isCornersEnable,
                                 final ImageListener listener) {
        ensureInitialized();
        // This overload always fetches with NETWORK_ONLY.
        loadImageWithLevel(context, url, isCornersEnable, listener, AbstractImageLoader.FetchLevel.NETWORK_ONLY);
    }

    public static void loadImageWithDiskCache(Context context,
                                              final String url,
                                              String diskCachePath,
                                              ImageView view,
                                              final ImageListener listener,
                                              boolean isCornersEnable) {
        if (url != null && diskCachePath != null) {
            // diskCachePath is followed directly by the MD5 of the URL and .cnt, so it needs its
            // trailing separator: path "/cache/" and url u give "/cache/" + md5(u) + ".cnt". A
            // null url or path does nothing and never calls the listener.
            final String cacheName = new StringBuilder().append(diskCachePath).append(ImageLoaderTracker.md5(url)).append(".cnt").toString();
            final boolean cacheExists = fileExists(cacheName);
            // A hit displays the cached file by passing its path as the URL; a miss downloads the
            // URL and hands cacheName to the loader as the last argument.
            if (cacheExists) {
                displayImage(context, cacheName, view, listener, isCornersEnable);
            } else {
                ensureInitialized();
                ImageRequest2 request = new ImageRequest2.Builder().setContext(context).setUrl(url).setListener(listener).setAnimated(isCornersEnable).setTag(cacheName).setView(view).build();
                if (loaderDispatcher == null) {

                    ImageLoaderConfig initConfig = new ImageLoaderConfig.ImageLoaderConfigBuilder(context).setKeepAlive(true).build();
                    loaderDispatcher = new LoaderDispatcher(initConfig);

                }
                AbstractImageLoader mLoader = loaderDispatcher.selectLoader(request);
                if (mLoader != null) {
                    // The wrapper forwards both callbacks, letting the caller's listener be null.
                    mLoader.loadImage(context, view, url, new ImageListener() {

                        @Override
                        public void onErrorResponse(int code) {
                            if (listener != null) {
                                listener.onErrorResponse(code);
                            }
                        }

                        @Override
                        public void onSuccessResponse(Bitmap result, String errorInfo) {
                            if (listener != null) {
                                listener.onSuccessResponse(result, errorInfo);
                            }
                        }
                    }, isCornersEnable, cacheName);
                }
            }
        }
    }

    public static void loadImageWithLevel(Context context,
                                          String url,
                                          boolean isCornersEnable,
                                          final ImageListener listener,
                                          AbstractImageLoader.FetchLevel level) {
        ensureInitialized();
        // The request carries no view, so the dispatcher picks Fresco when available and the
        // legacy loader otherwise.
        ImageRequest2 request = new ImageRequest2.Builder().setContext(context).setUrl(url).setAnimated(isCornersEnable).setListener(listener).build();
        if (loaderDispatcher == null) {
            ImageLoaderConfig initConfig = new ImageLoaderConfig.ImageLoaderConfigBuilder(context).setKeepAlive(true).build();
            loaderDispatcher = new LoaderDispatcher(initConfig);
        }
        AbstractImageLoader mLoader = loaderDispatcher.selectLoader(request);
        if (mLoader != null) {
            mLoader.fetchImage(context, url, listener, isCornersEnable, level);
        }
    }

    public static int getMemoryCacheSize() {
        if (config != null) {
            return config.getImageQuality();
        } else {
            return 0;
        }
    }

    public static boolean isPauseWork() {
        return pauseWork;
    }

    public static void setLoggingDelegate(LoggingDelegate mLoggingDelegate) {
    }

    /**
     * Replaces config and dispatcher on every call, so loaders registered by an earlier call are
     * no longer reachable from here.
     */
    public static void init(ImageLoaderConfig prismConfig) {
        ImageLoader.config = prismConfig;
        loaderDispatcher = new LoaderDispatcher(prismConfig);
        // One OkHttp client is built from the config and given to every loader created below.
        OkHttpClient mHttpClient = ImageHttpClient.createClient(prismConfig);
        AbstractImageLoader impl = new LegacyImageLoaderImpl(mHttpClient);
        impl.setTracker(tracker);
        impl.init(prismConfig);
        // The legacy loader is always registered and is the fallback when Fresco is not available.
        loaderDispatcher.registerLoader(AbstractImageLoader.ImageLoaderType.LEGACY_LOADER, impl);
        ImageLoaderLog.debugEnabled = prismConfig.isForceNetwork();
        if (prismConfig.isUseOkHttp()) {
            AbstractImageLoader glideImageLoader = new GlideImageLoader(mHttpClient);
            glideImageLoader.setTracker(tracker);
            glideImageLoader.init(prismConfig);
            loaderDispatcher.registerLoader(AbstractImageLoader.ImageLoaderType.GLIDE_LOADER, glideImageLoader);
        }
        if (prismConfig.isKeepAlive()) {
            AbstractImageLoader frescoImpl = new FrescoImageLoaderImpl(mHttpClient);
            // Key hashing on the shared tracker is set from isCacheEnabled only in the Fresco
            // branch.
            tracker.setKeyHashEnabled(prismConfig.isCacheEnabled());
            frescoImpl.setTracker(tracker);
            frescoImpl.init(prismConfig);
            if (prismConfig.getExceptionDeliver() != null) {
                exceptionDeliver = prismConfig.getExceptionDeliver();
            }
            loaderDispatcher.registerLoader(AbstractImageLoader.ImageLoaderType.FRESCO_LOADER, frescoImpl);
        }
    }

    @Deprecated
    public static void initFrescoLoader(@NonNull final Context context) {
        ensureInitialized();
        // Initializes Fresco directly with its own OkHttp client; nothing is registered with the
        // dispatcher, so selectLoader does not pick Fresco because of this call.
        ImageLoaderConfig prismConfig = new ImageLoaderConfig.ImageLoaderConfigBuilder(context).setKeepAlive(true).build();
        if (prismConfig.isKeepAlive()) {
            final OkHttpClient mHttpClient = ImageHttpClient.createClient(prismConfig);
            FrescoImageLoaderImpl.initFresco(context, mHttpClient, prismConfig);
        }
    }

    public static boolean isOptionEnabled() {
        return config != null ? config.getMemoryCacheEnabled() : false;
    }

    public static void displayImage(Context context,
                                    String url,
                                    ImageView imageView,
                                    ImageListener mListener,
                                    boolean isCornersEnable) {
        ensureInitialized();
        ImageRequest2 request = new ImageRequest2.Builder().setContext(context).setUrl(url).setListener(mListener).setAnimated(isCornersEnable).setView(imageView).build();
        if (loaderDispatcher == null) {
            ImageLoaderConfig initConfig = new ImageLoaderConfig.ImageLoaderConfigBuilder(context).setKeepAlive(true).build();
            loaderDispatcher = new LoaderDispatcher(initConfig);
        }
        AbstractImageLoader mLoader = loaderDispatcher.selectLoader(request);
        if (mLoader != null) {
            // The final null passes no cache file name, unlike loadImageWithDiskCache.
            mLoader.loadImage(context, imageView, url, mListener, isCornersEnable, null);
        }

    }

    public static void loadImage(Context context, String url, final ImageListener listener) {
        ensureInitialized();
        loadImage(context, url, listener, false);
    }

    public static void loadImage(Context context, String url, final ImageListener listener, boolean isCornersEnable) {
        ensureInitialized();
        // Delegates with no view, so selection follows the view-less rule in LoaderDispatcher.
        displayImage(context, url, null, listener, isCornersEnable);
    }

    public static void reloadImage(ImageView imageView, final ImageListener listener) {
        ensureInitialized();
        reloadImageFromTag(imageView, listener, false);
    }

    public static void reloadImageFromTag(ImageView imageView, final ImageListener listener, boolean isCornersEnable) {
        ensureInitialized();
        // A null view is ignored; otherwise the view's String tag, or an empty URL, is displayed
        // again.
        if (null != imageView) {
            String imageUrl = imageView.getTag() instanceof String ? (String) imageView.getTag() : "";
            displayImage(imageView.getContext(), imageUrl, imageView, listener, isCornersEnable);
        }
    }
}
