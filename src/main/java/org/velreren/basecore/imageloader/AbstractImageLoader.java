/*
 * Base for image loaders that checks and normalizes each request before a subclass does the real
 * work. loadImage is the common path: loadImageDefault, loadImageSimple, loadWithPlaceholder and
 * the non-network levels of fetchImage all end there. It resolves an application context, falls
 * back to the view's String tag for the URL, rejects bad input, counts the request and then calls
 * displayImage. fetchImage sends the two network levels straight to fetchWithLevel after its own
 * checks. Subclasses share the static load counters and display metrics, and each instance reports
 * timings through a tracker that can be replaced.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.facebook.common.logging.FLog;

/**
 * 图片加载基类
 */

public abstract class AbstractImageLoader {
    private final String tag = "AbstractImageLoader";

    /**
     * 图片拉取等级：
     * NETWORK_ONLY和NETWORK_AND_CACHE交给fetchWithLevel处理，其余等级走loadImage
     */
    public enum FetchLevel {
        FULL_FETCH,
        DISK_CACHE,
        ENCODED_MEMORY_CACHE,
        BITMAP_MEMORY_CACHE,
        NETWORK_ONLY,
        NETWORK_AND_CACHE
    }

    /**
     * System display metrics
     */
    protected static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

    /**
     * An interface for listening to {@link ImageView} image events.
     */
    public interface ImageListener {
        /**
         * Called when the image has been loaded successfully.
         *
         * @param bitmap Loaded bitmap.
         * @param url    Location of image.
         */
        public void onSuccessResponse(Bitmap bitmap, String url);

        /**
         * Error listener, called when failure to load image.
         *
         * @param errorCode Error code returned to client, -1 for invalid parameters.
         */
        public void onErrorResponse(int errorCode);
    }

    /**
     * An interface for listening to {@link ImageView} image events.
     */
    public interface ImageMoreInfoListener extends ImageListener {
        /**
         * Error listener, called when failure to load image.
         *
         * @param throwable cause of the failure
         */
        void onErrorResponseWithThrowable(Throwable throwable);
    }

    public interface BitmapProcessor {
        Bitmap process(Bitmap src);
    }

    /**
     * Callbacks do nothing. It suits callers that ignore the result but still need a non-null
     * listener, because loadImage drops a request that has neither a view nor a listener.
     */
    public static class EmptyImageListener implements ImageListener {
        @Override
        public void onSuccessResponse(Bitmap bitmap, String url) {
        }

        @Override
        public void onErrorResponse(int progress) {
        }
    }

    public enum ImageType {
        /**
         * PNG
         **/
        PNG,

        /**
         * JPEG
         **/
        JPG,

        /**
         * CIRCLE_IMAGE
         **/
        CIRCLE,

        /**
         * gif
         **/
        GIF
    }

    public enum ImageLoaderType {
        LEGACY_LOADER,

        /**
         * Fresco
         **/
        FRESCO_LOADER,

        /**
         * Glide
         **/
        GLIDE_LOADER,
    }

    /**
     * Shared by every loader instance and subclass. totalLoadCount is raised in loadImage only
     * after a request passes validation; decodeCount and cacheHitCount are not changed in this
     * class.
     */
    protected static volatile long totalLoadCount = 0;
    protected static volatile long decodeCount = 0;
    protected static volatile long cacheHitCount = 0;

    /**
     * Each instance starts with its own tracker, and setTracker can replace it, for example so
     * several loaders report into one.
     */
    protected ImageLoaderTracker tracker = new ImageLoaderTracker();

    /**
     * 不指定ImageView加载图片
     * @param url where you store image.
     */
    public void loadImageDefault(Context context, String url, ImageListener imgListener, boolean shouldDownsample) {
        // The view is null, so there is no tag fallback. An empty URL fails, and a valid URL with
        // a null listener is dropped without a callback.
        loadImage(context, null, url, imgListener, shouldDownsample, null);
    }

    /**
     * 图片加载入口方法：
     * 1. url为空时，尝试使用ImageView的tag（String类型）作为图片URL
     * 2. context和url无效时打印错误日志，并以-1回调onErrorResponse
     * 3. imageView和listener都为空时放弃本次请求
     *
     * @param context     为空时使用imageView的context
     * @param imageView   may include a URL string in its tag
     * @param listener    result callback
     */
    public void loadImage(Context context, ImageView imageView, String url, ImageListener listener, boolean shouldDownsample, String defaultImagePath) {
        // Only an application context is passed on. An explicit context takes precedence over the
        // view's context, and with neither one ctx stays null and the request fails below.
        Context ctx = null;
        if (null != context) {
            ctx = context.getApplicationContext();
        } else if (null != imageView && null != imageView.getContext()) {
            ctx = imageView.getContext().getApplicationContext();
        }
        // url为空时从View的tag来获取，tag不是String时视为空
        if (TextUtils.isEmpty(url)) {
            if (imageView != null && imageView.getTag() instanceof String) {
                url = (String) imageView.getTag();
            } else {
                url = "";
            }
        }

        // Fails when no context was found or the URL is still empty after the tag fallback, e.g. a
        // null view with a null URL. The listener, if there is one, receives -1.
        if (!(null != ctx && !TextUtils.isEmpty(url))) {
            FLog.e(tag, "param context==null or url==null");
            if (null != listener) {
                listener.onErrorResponse(-1);
            }
            return;
        }

        // A valid request with no view to fill and no listener to notify is dropped without a
        // callback, since nobody could receive one.
        if (imageView == null && listener == null) {
            FLog.e(tag, "param imageView==null and imgListener==null, abort this request");
            return;
        }

        // Counted only after both checks, so rejected and dropped requests are not included.
        totalLoadCount++;
        ImageLoaderLog.verbose(tag, "total load image count=", totalLoadCount);
        displayImage(ctx, imageView, url, listener, shouldDownsample, defaultImagePath);
    }

    /**
     * @param url      where you store image.
     * @param listener result callback
     */
    public void loadImageSimple(Context context, String url, ImageListener listener) {
        loadImageDefault(context, url, listener, false);
    }

    /**
     * 图片拉取接口，会根据拉取等级做逻辑的区分
     */
    public void fetchImage(Context context, String imgUrl,
                           ImageListener imgListener, boolean isProcessed, FetchLevel fetchLevel) {
        // The network levels skip loadImage, so there is no view-tag fallback and a listener is
        // required. A failed check only logs and never calls onErrorResponse.
        if (fetchLevel == FetchLevel.NETWORK_ONLY || fetchLevel == FetchLevel.NETWORK_AND_CACHE) {
            if (!(null != context && !TextUtils.isEmpty(imgUrl) && null != imgListener)) {
                FLog.e(tag, "param context==null or url==null or imgListener==null");
                return;
            }
            Context ctx = context.getApplicationContext();
            fetchWithLevel(ctx, imgUrl, imgListener, isProcessed, fetchLevel);
        } else {
            // All other levels go through the normal path with no view, and isProcessed is passed
            // as the downsample flag.
            loadImage(context, null, imgUrl, imgListener, isProcessed, null);
        }
    }


    /**
     * 把图片加载在一个ImageView对象上
     */
    public void loadImageOnView(ImageView imageView) {
        loadWithPlaceholder(imageView, 0);
    }

    /**
     * 把图片加载在一个ImageView对象上，placeHolder大于0时先设置占位图
     */
    public void loadWithPlaceholder(ImageView imageView, @DrawableRes int placeHolder) {
        if (null == imageView || null == imageView.getContext()) {
            return;
        }
        // A value of 0 or less skips the placeholder and leaves whatever the view already shows.
        if (placeHolder > 0) {
            imageView.setImageResource(placeHolder);
        }
        // URL and listener are both null, so the URL comes from the view's tag. If the tag is not
        // a String, the request fails with only a log entry, because there is no listener to call.
        loadImage(imageView.getContext(), imageView, null, null, false, null);
    }

    /**
     * Called only from loadImage, with an application context, a non-empty URL and at least one of
     * the view and the listener non-null.
     */
    protected abstract void displayImage(Context context, ImageView imageView,
                                         String imgUrl, ImageListener imgListener,
                                         boolean isProcessed, String defalutImagePath);

    /**
     * Called only from fetchImage for NETWORK_ONLY or NETWORK_AND_CACHE, with a non-null
     * application context, a non-empty URL and a non-null listener.
     */
    protected abstract void fetchWithLevel(Context context, String imgUrl,
                                           ImageListener imgListener, boolean isProcessed, FetchLevel fetchLevel);

    protected abstract void initLoader(ImageRequest2 config);

    public void setTracker(ImageLoaderTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Empty in this class; a subclass may override it to apply the config.
     */
    public void init(ImageLoaderConfig config) {

    }

    /**
     * Likewise does nothing unless a subclass overrides it.
     */
    protected void setDebug(boolean isDebug) {
        return;
    }
}
