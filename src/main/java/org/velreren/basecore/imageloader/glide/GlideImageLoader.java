/*
 * Adapts the shared image-loader interface to Glide: the prefetch path and the display path each
 * turn their arguments into an ImageRequest2 and pass it to initLoader, while init keeps the
 * configured context.
 */
package org.velreren.basecore.imageloader.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.imageloader.ImageLoaderLog;
import org.velreren.basecore.imageloader.ImageRequest2;

public class GlideImageLoader extends AbstractImageLoader {
    private final static String TAG = "GlideImageLoaderImpl";

    private final OkHttpClient okHttpClient;

    private final Handler mainHandler;

    private Context context;

    /**
     * The no-argument form builds a new default OkHttpClient for this loader.
     */
    public GlideImageLoader() {
        this(new OkHttpClient());
    }

    public GlideImageLoader(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        // Bound to the main looper, so the handler targets the UI thread whichever thread
        // constructs the loader.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void fetchWithLevel(Context context, String url, ImageListener listener,
                                   boolean isFullQuality, FetchLevel fetchLevel) {
        ImageLoaderLog.info(TAG, "fetchBitmapRawDataImpl(), url=", url, ", isFullQuality=",
                isFullQuality, ", fetchLevel=", fetchLevel.name());

        // isFullQuality becomes the animated flag, and no view is attached because this request
        // only prefetches.
        ImageRequest2 request = new ImageRequest2.Builder()
                .setContext(context)
                .setUrl(url)
                .setPrefetch()
                .setListener(listener)
                .setAnimated(isFullQuality)
                .setFetchLevel(fetchLevel)
                .build();
        initLoader(request);
    }

    @Override
    public void init(ImageLoaderConfig config) {
        super.init(config);

        // Only the context is kept here; the rest of the config is left to the base class.
        context = config.getContext();
    }

    @Override
    protected void initLoader(ImageRequest2 request) {
    }

    @Override
    protected void displayImage(Context context, ImageView imageView, String url, ImageListener listener,
                                 boolean isAnimatable, String pathTrace) {
        ImageLoaderLog.info(TAG, "loadImageImpl(), image loaded by glide loader, url=", url);
        // Unlike the prefetch path, this request carries the target ImageView and has no fetch
        // level or prefetch flag.
        ImageRequest2 request = new ImageRequest2.Builder()
                .setContext(context)
                .setUrl(url)
                .setListener(listener)
                .setAnimated(isAnimatable)
                .setView(imageView)
                .build();
        initLoader(request);
    }
}
