/*
 * Holds the options of one image load, fixed at build time, together with the Builder that
 * collects them; toBuilder turns a request back into a builder for a modified copy. The builder
 * keeps low-resolution and sampled decoding exclusive, so whichever of setLowRes or a positive
 * setSampleSize is called last wins.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImageRequest2 {

    private final String url;

    @NonNull
    private final Context context;
    private final AbstractImageLoader.ImageListener listener;
    /**
     * -1 unless the builder was given another value; likewise for height.
     */
    private final int width;
    private final boolean lowRes;
    private final AbstractImageLoader.FetchLevel fetchLevel;
    private final AbstractImageLoader.BitmapProcessor processor;
    private final boolean animated;
    private final boolean sampled;
    private final boolean rounded;
    private final boolean prefetch;
    private final String tag;
    /**
     * 0 unless a positive sample size was set.
     */
    private final int sampleSize;
    private final int height;
    @Nullable
    private final View view;

    /**
     * Copies the builder's fields as they are; nothing is validated here.
     */
    ImageRequest2(Builder builder) {
        this.context = builder.context;
        this.url = builder.url;
        this.view = builder.view;
        this.listener = builder.listener;
        this.width = builder.width;
        this.height = builder.height;
        this.lowRes = builder.lowRes;
        this.sampled = builder.sampled;
        this.sampleSize = builder.sampleSize;
        this.animated = builder.animated;
        this.rounded = builder.rounded;
        this.prefetch = builder.prefetch;
        this.fetchLevel = builder.fetchLevel;
        this.processor = builder.processor;
        this.tag = builder.tag;
    }

    public AbstractImageLoader.BitmapProcessor getProcessor() {
        return processor;
    }

    public Context getContext() {
        return context;
    }

    public int getHeight() {
        return height;
    }

    public AbstractImageLoader.FetchLevel getFetchLevel() {
        return fetchLevel;
    }

    public AbstractImageLoader.ImageListener getListener() {
        return listener;
    }

    public String getTag() {
        return tag;
    }

    public int getWidth() {
        return width;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public String getUrl() {
        return url;
    }

    public View getView() {
        return view;
    }

    public boolean isLowRes() {
        return lowRes;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isRounded() {
        return rounded;
    }

    public boolean isSampled() {
        return sampled;
    }

    public boolean isPrefetch() {
        return prefetch;
    }

    public static class Builder {

        /**
         * Starts as an empty string; setUrl and setUri never replace it with null or empty input.
         */
        private String url = "";
        private AbstractImageLoader.ImageListener listener;
        private int width = -1;
        private int height = -1;
        private boolean lowRes = false;
        private boolean sampled = false;
        private boolean animated = false;
        private boolean rounded = false;
        private boolean prefetch = false;
        private int sampleSize = 0;
        private String tag = null;
        /**
         * FULL_FETCH unless setFetchLevel is called; setFetchLevel stores null if given null.
         */
        private AbstractImageLoader.FetchLevel fetchLevel = AbstractImageLoader.FetchLevel.FULL_FETCH;
        private Context context;
        private AbstractImageLoader.BitmapProcessor processor;
        private View view;

        /**
         * Any value is stored, negatives included.
         */
        public Builder setWidth(int svg_image_width) {
            this.width = svg_image_width;
            return this;
        }

        /**
         * setSampleSize(4) sets sampled and sampleSize 4 and clears lowRes; zero or a negative
         * value is ignored and leaves the earlier state.
         */
        public Builder setSampleSize(int sampleSize) {
            if (sampleSize > 0) {
                this.sampled = true;
                this.lowRes = false;
                this.sampleSize = sampleSize;
            }
            return this;
        }

        public Builder setUri(Uri uri) {
            if (uri != null) {
                this.url = uri.toString();
            }
            return this;
        }

        public Builder setUrl(String url) {
            if (!TextUtils.isEmpty(url)) {
                this.url = url;
            }
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPrefetch() {
            this.prefetch = true;
            return this;
        }

        /**
         * Clears sampled but keeps sampleSize, so setSampleSize(4).setLowRes() builds a request
         * with lowRes true, sampled false and sampleSize 4.
         */
        public Builder setLowRes() {
            this.lowRes = true;
            this.sampled = false;
            return this;
        }

        public Builder setRounded() {
            this.rounded = true;
            return this;
        }

        public Builder setProcessor(AbstractImageLoader.BitmapProcessor processor) {
            this.processor = processor;
            return this;
        }

        /**
         * Each call builds a new request from the builder's current fields, so one builder can
         * produce several requests.
         */
        public ImageRequest2 build() {
            return new ImageRequest2(this);
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFetchLevel(AbstractImageLoader.FetchLevel fetchLevel) {
            this.fetchLevel = fetchLevel;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Takes a flag, unlike setLowRes and setRounded, which can only turn theirs on.
         */
        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder setListener(AbstractImageLoader.ImageListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }

    /**
     * Returns a new builder, so changing it leaves this request untouched.
     */
    public Builder toBuilder() {
        Builder builder = new Builder().setContext(this.context).setUrl(this.url)
                .setWidth(this.width).setHeight(this.height).setListener(this.listener).setFetchLevel(this.fetchLevel)
        .setProcessor(this.processor).setAnimated(this.animated).setView(view);
        // Reapplied through the setters rather than copied, so sampleSize carries over only when
        // sampled is set, and a lowRes request gives the new builder a sampleSize of 0.
        if (this.lowRes) {
            builder = builder.setLowRes();
        } else if (this.sampled) {
            builder = builder.setSampleSize(this.sampleSize);
        }
        if (this.rounded) {
            builder = builder.setRounded();
        }
        return builder;
    }
}
