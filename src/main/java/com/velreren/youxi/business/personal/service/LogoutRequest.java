/*
 * Wraps the logout call as an HttpRequest2. The constructor stores the target URL and turns on the
 * progress indicator and cancellation. createObservable then builds the DELETE request from
 * IPersonalService with that URL on whatever Retrofit instance it is given.
 */
package com.velreren.youxi.business.personal.service;

import androidx.annotation.NonNull;

import com.velreren.youxi.common.base.HttpRequest2;
import com.velreren.youxi.common.nhttp.subscribers.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class LogoutRequest extends HttpRequest2 {
    String logoutUrl;

    public LogoutRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity, @NonNull String url) {
        super(listener, rxAppCompatActivity);
        setShowProgress(true);
        setCancel(true);
        logoutUrl = url;
    }

    @Override
    public Observable createObservable(Retrofit retrofit) {
        // Because the parameter is marked @Url, the stored string is resolved against Retrofit's
        // base URL, so an absolute URL is used as it is.
        return retrofit.create(IPersonalService.class).logout(logoutUrl);
    }
}
