/*
 * Picks which registered image loader serves a request, based on the target view's type and on
 * whether a Fresco loader is registered and the config keeps Fresco alive. It holds at most one
 * loader per type. Both Glide checks return false, so requests resolve to Fresco when available
 * and to the legacy loader otherwise, while views that are not ImageViews are rejected.
 */
package org.velreren.basecore.imageloader;

import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片加载器分发类
 * 分发考虑的因素有：
 * 1. fresco是否有必要用，是否有初始化
 * 2. 是否用glide代替fresco
 * 3. 图片加载用的View类型是ImageView还是SimpleDraweeView
 */
public final class LoaderDispatcher {

    private ImageLoaderConfig config;
    private boolean glideEnabled = false;
    private AbstractImageLoader frescoLoader;
    private AbstractImageLoader glideLoader;
    private AbstractImageLoader legacyLoader;

    private static boolean isGlideEnabledByDefault() {
        return false;
    }

    public LoaderDispatcher(ImageLoaderConfig config) {
        this.config = config;
        this.glideEnabled = isGlideEnabledByDefault();
    }

    private boolean isGlideSupported(View view) {
        return false;
    }

    private boolean isFrescoAvailable() {
        // Fresco counts only when the config keeps it alive and a Fresco loader was registered.
        return config.isKeepAlive() && frescoLoader != null;
    }

    public AbstractImageLoader selectLoader(ImageRequest2 request) {
        View view = request.getView();
        AbstractImageLoader loader;
        if (view != null) {
            // SimpleDraweeView is tested first because it is itself an ImageView and would
            // otherwise take the ImageView branch.
            if (view instanceof SimpleDraweeView) {
                loader = isFrescoAvailable() ? frescoLoader : isGlideSupported(view) ? glideLoader : legacyLoader;
            } else if (view instanceof ImageView) {
                loader = isGlideSupported(view) ? glideLoader : isFrescoAvailable() ? frescoLoader : legacyLoader;
            } else if (isGlideSupported(view)) {
                loader = glideLoader;
            } else {
                // Any other View type fails here because isGlideSupported returns false for it.
                throw new IllegalStateException("unsupported view type=" + view.getClass().getName());
            }
        } else {
            // Without a view the order matches the ImageView branch; the result is null if the
            // chosen loader was never registered.
            loader = isGlideSupported(null) ? glideLoader : isFrescoAvailable() ? frescoLoader : legacyLoader;
        }
        return loader;
    }


    public void registerLoader(AbstractImageLoader.ImageLoaderType type, AbstractImageLoader impl) {
        // A later registration for the same type replaces the earlier loader.
        switch (type) {
            case LEGACY_LOADER: {
                legacyLoader = impl;
                break;
            }
            case FRESCO_LOADER: {
                frescoLoader = impl;
                break;
            }
            case GLIDE_LOADER: {
                glideLoader = impl;
                break;
            }
        }

    }

    /**
     * Passes the flag through setDebug to the legacy loader, and to the Fresco or Glide loader
     * only when that loader is also selectable.
     */
    public void setPaused(boolean pauseWork) {
        if (legacyLoader != null) {
            legacyLoader.setDebug(pauseWork);
        }
        if (isFrescoAvailable() && frescoLoader != null) {
            frescoLoader.setDebug(pauseWork);
        }
        if (isGlideSupported(null) && glideLoader != null) {
            glideLoader.setDebug(pauseWork);
        }
    }
}
