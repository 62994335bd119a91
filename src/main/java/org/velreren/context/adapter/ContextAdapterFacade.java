/*
 * Routes context-level services (base-line context, image loading, job posting and lifecycle
 * registration) through an adapter taken from the current IContextProvider. DefaultContextProvider
 * is installed until setProvider replaces it. Each call fetches the adapter again, so a provider
 * swap takes effect on the next call. When no adapter is available, getBaseLineContext returns its
 * argument, registerActivityCallbacks registers directly on the application, and loadImage and
 * postJob do nothing.
 */
package org.velreren.context.adapter;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * 对外提供初始化和所有context中对外接口的实现
 *
 */
public class ContextAdapterFacade {

    @Nullable
    private static IContextProvider provider = new DefaultContextProvider();
    /**
     * 获取配置的ContextAdapter
     */
    private static IContextAdapter getContextAdapter() {
        // The field is copied into a local so that the null check and the call both see the same
        // provider, even if setProvider runs in between.
        IContextProvider contextProvider = provider;
        return contextProvider != null ? contextProvider.getContextAdapter() : null;
    }

    public static Context getBaseLineContext(Context context) {
        IContextAdapter contextAdapter = getContextAdapter();
        return contextAdapter != null ? contextAdapter.getBaseLineContext(context) : context;
    }

    /**
     * 加载图片
     * @param imageView
     */
    public static void loadImage(ImageView imageView) {
        IContextAdapter adapter = getContextAdapter();
        if (adapter != null) {
            adapter.loadImage(imageView);
        }
    }

    /**
     * 分发{@link Runnable},理论上需由{@link IContextAdapter#postJob(Runnable, String)}的实现者自行保证该方法是线程安全的。
     * @param runnable
     * @param thread
     */
    public static void postJob(Runnable runnable, String thread) {
        IContextAdapter adapter = getContextAdapter();
        if (adapter != null) {
            adapter.postJob(runnable, thread);
        }
    }

    /**
     * 注册Activity生命周期
     * @param application
     * @param callback
     */
    public static void registerActivityCallbacks(Application application, Application.ActivityLifecycleCallbacks callback) {
        IContextAdapter adapter = getContextAdapter();
        if (adapter != null) {
            adapter.registerActivityCallbacks(application, callback);
        } else {
            application.registerActivityLifecycleCallbacks(callback);
        }
    }

    public static void setProvider(IContextProvider contextProvider) {
        provider = contextProvider;
        // contextProvider is dereferenced here, so a null argument throws, although the field has
        // already been assigned by then. Each optional piece is pushed to its tool only when the
        // provider returns it, so a null result leaves that tool with whatever it had before.
        UrlAppendCommonParamTool.ICommonParamGetter commonParamGetter = contextProvider.getCommonParamGetter();
        if (commonParamGetter != null) {
            UrlAppendCommonParamTool.setCommonParamGetter(commonParamGetter);
        }

        PlatformUtil.PlatformInfoProvider platformInfoProvider = contextProvider.getPlatformInfoProvider();
        if (platformInfoProvider != null) {
            PlatformUtil.addPlatformInfoProvider(platformInfoProvider);
        }

        ModeContext.IModeProvider modeProvider = contextProvider.getModeProvider();
        if (modeProvider != null) {
            ModeContext.setModeProvider(modeProvider);
        }
    }
}
