package org.velreren.video.router.callback;

import android.content.Context;

/**
 * Told how opening a route went: before and after the page is started, when starting it threw,
 * or when no page is registered for the url.
 */
public interface IRouteCallBack {
    void beforeOpen(Context context, String url);

    void afterOpen(Context context, String url);

    void error(Context context, String url, Throwable e);

    void notFound(Context context, String url);
}
