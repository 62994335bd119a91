package com.iqiyi.webview.api.event;

/**
 * Events of a web container that its host can listen to: app launches asked for by the page,
 * their results, finished page loads and clicks on the web view.
 */
public interface WebViewEventChannel {

    void setLaunchAppResolvedEventListener(LaunchAppResolvedEventListener listener);

    void setLaunchAppResultEventListener(LaunchAppResultEventListener listener);

    void setPageLoadFinishedEventListener(PageLoadFinishedEventListener listener);

    void setViewClickEventListener(ViewClickEventListener listener);

    interface LaunchAppResolvedEvent {
        boolean isAllowed();
    }

    interface LaunchAppResolvedEventListener {
        void onResolve(LaunchAppResolvedEvent event);
    }

    interface LaunchAppResultEvent {
        boolean isLaunched();
    }

    interface LaunchAppResultEventListener {
        void onResult(LaunchAppResultEvent event);
    }

    interface PageLoadFinishedEvent {
        String getUrl();
    }

    interface PageLoadFinishedEventListener {
        void onFinish(PageLoadFinishedEvent event);
    }

    interface ViewClickEvent {
    }

    interface ViewClickEventListener {
        /**
         * @return true when the click is consumed
         */
        boolean onClick(ViewClickEvent event);
    }
}
