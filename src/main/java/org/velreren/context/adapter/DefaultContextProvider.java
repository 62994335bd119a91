/*
 * Fallback provider that supplies a lazily created adapter and returns no common-param getter,
 * platform-info provider or mode provider. Its adapter loads no images, returns the context
 * unchanged and registers lifecycle callbacks directly on the application. It runs posted jobs one
 * at a time on a single background HandlerThread created on first use.
 */
package org.velreren.context.adapter;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.ImageView;

import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class DefaultContextProvider implements IContextProvider {

    private IContextAdapter contextAdapter;

    @Override
    public IContextAdapter getContextAdapter() {
        // The adapter is created on the first call and the same instance is returned afterwards.
        if (contextAdapter == null) {
            contextAdapter = new DefaultContextAdapter();
        }
        return contextAdapter;
    }

    @Override
    public UrlAppendCommonParamTool.ICommonParamGetter getCommonParamGetter() {
        // Returning null makes ContextAdapterFacade.setProvider keep the getter that
        // UrlAppendCommonParamTool already has.
        return null;
    }

    @Override
    public PlatformUtil.PlatformInfoProvider getPlatformInfoProvider() {
        return null;
    }

    @Override
    public ModeContext.IModeProvider getModeProvider() {
        return null;
    }

    private static class DefaultContextAdapter implements IContextAdapter {

        private final Object lock = new Object();

        private HandlerThread handlerThread;
        private Handler handler;

        @Override
        public void loadImage(ImageView imageView) {
            //Default do nothing
        }

        @Override
        public void postJob(Runnable runnable, String thread) {
            // The lock ensures only one HandlerThread is started, even when several threads post
            // their first job at the same time.
            synchronized (lock) {
                if (handlerThread == null) {
                    handlerThread = new HandlerThread("QYContextExecutor");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
            // The thread argument is not used. Every job goes to the same looper and runs in the
            // order it was posted.
            handler.post(runnable);
        }

        @Override
        public void registerActivityCallbacks(Application application, Application.ActivityLifecycleCallbacks callback) {
            application.registerActivityLifecycleCallbacks(callback);
        }

        @Override
        public Context getBaseLineContext(Context context) {
            return context;
        }
    }

}
