package com.velreren.youxi.ext.image.combine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velreren.youxi.common.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One picture made of several (a group's member avatars): the images at the URLs are loaded off
 * the main thread, laid out by the layout manager in a square of the given size (dp) with gaps of
 * the gap colour, and the result is set on the image view. A URL that fails to load leaves its
 * cell empty; a view gone by then gets nothing.
 */
public class CombineBitmapBuilder {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Draws the loaded images (nulls for the ones that failed) into one square bitmap.
     */
    public interface LayoutManager {
        Bitmap combineBitmap(int size, int gap, int gapColor, Bitmap[] bitmaps);
    }

    private final Context context;
    private LayoutManager layoutManager;
    private int size;
    private int gap;
    private int gapColor;
    private String[] urls;
    private WeakReference<ImageView> imageView;

    private CombineBitmapBuilder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CombineBitmapBuilder init(Context context) {
        return new CombineBitmapBuilder(context);
    }

    public CombineBitmapBuilder setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public CombineBitmapBuilder setSize(int sizeDp) {
        this.size = DensityUtils.dpToPx(context, sizeDp);
        return this;
    }

    public CombineBitmapBuilder setGap(int gapDp) {
        this.gap = DensityUtils.dpToPx(context, gapDp);
        return this;
    }

    public CombineBitmapBuilder setGapColor(int gapColor) {
        this.gapColor = gapColor;
        return this;
    }

    public CombineBitmapBuilder setUrls(String... urls) {
        this.urls = urls;
        return this;
    }

    public CombineBitmapBuilder setImageView(ImageView imageView) {
        this.imageView = new WeakReference<>(imageView);
        return this;
    }

    public void build() {
        if (layoutManager == null || urls == null || urls.length == 0 || size <= 0) {
            throw new IllegalStateException("layout manager, urls and size are needed");
        }
        final String[] sources = urls.clone();
        LOADER.execute(() -> {
            Bitmap[] bitmaps = new Bitmap[sources.length];
            ImageLoader loader = ImageLoader.getInstance();
            for (int i = 0; i < sources.length; i++) {
                if (sources[i] != null && loader.isInited()) {
                    try {
                        bitmaps[i] = loader.loadImageSync(sources[i]);
                    } catch (RuntimeException e) {
                        bitmaps[i] = null;
                    }
                }
            }
            final Bitmap combined = layoutManager.combineBitmap(size, gap, gapColor, bitmaps);
            MAIN.post(() -> {
                ImageView view = imageView == null ? null : imageView.get();
                if (view != null && combined != null) {
                    view.setImageBitmap(combined);
                }
            });
        });
    }
}
