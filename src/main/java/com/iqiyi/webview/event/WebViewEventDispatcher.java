/*
 * Keeps at most one listener for each of four event kinds and forwards events to it: launch-app
 * resolution, launch-app result, page load finished and view click. Each dispatch method logs,
 * calls the current listener inside a try block, and turns any Exception from the listener into a
 * warning log. The setters from WebViewEventChannel replace the stored listener outright. The
 * nested Impl classes are small mutable event objects: values are set through their setters and
 * read through the interface getters.
 */
package com.iqiyi.webview.event;

import com.iqiyi.webview.annotation.PrivateAPI;
import com.iqiyi.webview.api.event.WebViewEventChannel;
import com.iqiyi.webview.logging.LogUtils2;

@PrivateAPI
public class WebViewEventDispatcher implements WebViewEventChannel {
    private static final String TAG = "WebViewEventDispatcher";
    /**
     * There is one slot per event kind and no list, so setting a second listener silently drops
     * the first.
     */
    private LaunchAppResolvedEventListener launchAppResolvedListener;
    private LaunchAppResultEventListener launchAppResultListener;
    private PageLoadFinishedEventListener pageLoadFinishedListener;
    private ViewClickEventListener viewClickListener;

    public void dispatchLaunchAppResolvedEvent(LaunchAppResolvedEvent event) {
        LogUtils2.debug(TAG, "dispatchLaunchAppResolvedEvent");
        if (launchAppResolvedListener != null) {
            try {
                launchAppResolvedListener.onResolve(event);
            } catch (Exception e) {
                // Catching Exception keeps a listener's failure from reaching the caller of the
                // dispatch method. Errors are not caught and still propagate.
                LogUtils2.warn(TAG, "dispatchLaunchAppResolvedEvent error: ", e);
            }
        } else {
            LogUtils2.debug(TAG, "dispatchLaunchAppResolvedEvent listener is null");
        }
    }

    public void dispatchLaunchAppResultEvent(LaunchAppResultEvent event) {
        LogUtils2.debug(TAG, "dispatchLaunchAppResultEvent");
        if (launchAppResultListener != null) {
            try {
                launchAppResultListener.onResult(event);
            } catch (Exception e) {
                LogUtils2.warn(TAG, "dispatchLaunchAppResultEvent error: ", e);
            }
        } else {
            LogUtils2.debug(TAG, "dispatchLaunchAppResultEvent listener is null");
        }
    }

    public void dispatchPageLoadFinishedEvent(PageLoadFinishedEvent event) {
        LogUtils2.debug(TAG, "dispatchPageLoadFinishedEvent");
        if (pageLoadFinishedListener != null) {
            try {
                pageLoadFinishedListener.onFinish(event);
            } catch (Exception e) {
                LogUtils2.warn(TAG, "dispatchPageLoadFinishedEvent error: ", e);
            }
        } else {
            LogUtils2.debug(TAG, "dispatchPageLoadFinishedEvent listener is null");
        }
    }

    /**
     * Unlike the other dispatch methods, this one returns the listener's answer. It returns false
     * when no listener is set and also when the listener throws, so a caller cannot tell either
     * case from a listener that declined the click.
     */
    public boolean dispatchViewClickEvent(ViewClickEvent event) {
        LogUtils2.debug(TAG, "dispatchViewClickEvent");
        if (viewClickListener != null) {
            try {
                return viewClickListener.onClick(event);
            } catch (Exception e) {
                LogUtils2.warn(TAG, "dispatchViewClickEvent error: ", e);
                return false;
            }
        } else {
            LogUtils2.debug(TAG, "dispatchViewClickEvent listener is null");
            return false;
        }
    }

    /**
     * Passing null to any of these setters clears that listener. Later dispatches of that event
     * then only write a debug log.
     */
    @Override
    public void setLaunchAppResolvedEventListener(LaunchAppResolvedEventListener listener) {
        this.launchAppResolvedListener = listener;
    }

    @Override
    public void setLaunchAppResultEventListener(LaunchAppResultEventListener listener) {
        this.launchAppResultListener = listener;
    }

    @Override
    public void setPageLoadFinishedEventListener(PageLoadFinishedEventListener listener) {
        this.pageLoadFinishedListener = listener;
    }

    @Override
    public void setViewClickEventListener(ViewClickEventListener listener) {
        this.viewClickListener = listener;
    }

    /**
     * This event carries no data; the dispatch itself is the whole signal.
     */
    public static class ViewClickEventImpl implements ViewClickEvent {

    }

    /**
     * launched stays false until setLaunched(true) is called.
     */
    public static class LaunchAppResultEventImpl implements LaunchAppResultEvent {
        private boolean launched;

        public void setLaunched(boolean launched) {
            this.launched = launched;
        }

        @Override
        public boolean isLaunched() {
            return launched;
        }
    }

    /**
     * allowed defaults to false, so an event dispatched without setAllowed(true) reads as not
     * allowed.
     */
    public static class LaunchAppResolvedEventImpl implements LaunchAppResolvedEvent {
        private boolean allowed;

        public void setAllowed(boolean allowed) {
            this.allowed = allowed;
        }

        @Override
        public boolean isAllowed() {
            return allowed;
        }
    }
}
