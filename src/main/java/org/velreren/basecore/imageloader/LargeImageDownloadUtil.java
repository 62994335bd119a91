/*
 * Fetches one decoded image through the Fresco pipeline and reports it to a listener, either as a
 * copied Bitmap or as the file holding the encoded image in Fresco's disk caches. The instance
 * subscribes itself to the data source, so the listener, URL and context fields describe one
 * request at a time, and a new load replaces the listener. loadFromUrl sets the URL and context
 * that the file path needs and then calls loadFromUri. Each callback clears the listener, so it is
 * called at most once per load.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

public class LargeImageDownloadUtil extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
    private final String TAG = "LargeImageDownloadUtil";

    private String imageUrl;
    private Context context;
    /**
     * Set to null after the first callback, which stops any later result from reaching it.
     */
    private OnImageLoadListener listener;

    public interface OnImageLoadListener {
        /**
         * 在图片加载失败后调用
         */
        public void onBitmapLoadFail();
    }

    public interface OnBitmapLoadListener extends OnImageLoadListener {
        /**
         * 在bitmap加载完成后调用
         * @param bitmap 图片
         */
        public void onBitmapLoaded(Bitmap bitmap);
    }

    public interface OnBitmapFileListener extends OnImageLoadListener {
        /**
         * 在bitmap加载完成后调用
         * @param file 图片文件
         */
        public void onBitmapLoaded(File file);
    }

    /**
     * If Fresco is still not initialized after checkInit, nothing is requested and the listener is
     * never called. Calling this method directly leaves imageUrl and context unchanged, and the
     * file-listener path reads those fields.
     */
    public void loadFromUri(Context context, Uri uri, OnImageLoadListener listener) {
        ImageLoaderLazyInitializer.getInitializer().checkInit();
        if (Fresco.hasBeenInitialized()) {
            this.listener = listener;
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), context);
            // UiThreadImmediateExecutorService delivers the callbacks on the UI thread, running
            // them at once if the result arrives on that thread.
            dataSource.subscribe(this, UiThreadImmediateExecutorService.getInstance());
        }
    }

    public void loadFromUrl(Context context, String imageUrl, OnImageLoadListener listener) {
        ImageLoaderLazyInitializer.getInitializer().checkInit();
        // Stored before the checks, so even a call that is rejected below replaces the URL that
        // the file lookup uses.
        this.imageUrl = imageUrl;
        // A null context or a null URL returns without calling the listener.
        if (context == null) {
            return;
        }
        Uri uri = imageUrl == null ? null : Uri.parse(imageUrl);
        if (uri == null) {
            return;
        }
        // Kept so onNewResultImpl can build the disk cache key.
        this.context = context.getApplicationContext();
        loadFromUri(context, uri, listener);
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (listener != null) {
            listener.onBitmapLoadFail();
            listener = null;
        }
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        CloseableReference<CloseableImage> imageReference = dataSource.getResult();
        // With no result, nothing is called and the listener stays set, so a later failure can
        // still report to it.
        if (imageReference == null) {
            return;
        }
        try {
            if (listener != null) {
                if (listener instanceof OnBitmapLoadListener) {
                    CloseableImage closeableImage = imageReference.get();
                    if (closeableImage instanceof CloseableStaticBitmap) {
                        // The bitmap is copied into a mutable RGB_565 bitmap because the
                        // pipeline's reference is closed in the finally block. A result that is
                        // not a CloseableStaticBitmap produces no callback at all.
                        CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) closeableImage;
                        ((OnBitmapLoadListener) listener).onBitmapLoaded(closeableStaticBitmap.getUnderlyingBitmap().copy(Bitmap.Config.RGB_565, true));
                    }
                } else if (listener instanceof OnBitmapFileListener) {
                    File file = null;
                    // Builds the encoded cache key from the stored URL and context, then checks
                    // the main disk cache before the small-image cache. If neither has the key,
                    // the listener gets onBitmapLoadFail.
                    ImageRequest imageRequest = ImageRequest.fromUri(imageUrl);
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, context);
                    if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                        if (resource != null) {
                            // A resource that is not a FileBinaryResource throws here, and the
                            // catch below only logs it.
                            file = ((FileBinaryResource) resource).getFile();
                        }
                    } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                        BinaryResource resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                        if (resource != null) {
                            file = ((FileBinaryResource) resource).getFile();
                        }
                    }
                    if (file != null) {
                        ((OnBitmapFileListener) listener).onBitmapLoaded(file);
                    } else {
                        listener.onBitmapLoadFail();
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only logged. The listener is not told, and the finally block still clears
            // it.
            ImageLoaderLog.error(TAG, "Get bitmap failed. {}", e);
        } finally {
            // Closing the data source and the image reference releases the pipeline's hold on the
            // decoded image, and clearing the listener ends this request.
            dataSource.close();
            CloseableReference.closeSafely(imageReference);
            listener = null;
        }
    }
}
