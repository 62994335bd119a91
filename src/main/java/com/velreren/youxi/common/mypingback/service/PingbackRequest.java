/*
 * Wraps a pingback bean as an HttpRequest2 so that RetrofitClient.request can run it.
 * createObservable builds an IPingbackService from the Retrofit it is given, serializes the bean
 * to JSON and posts it to reportPath.
 */
package com.velreren.youxi.common.mypingback.service;

import androidx.annotation.NonNull;

import com.velreren.youxi.common.base.HttpRequest2;
import com.velreren.youxi.common.constants.ApiUrls;
import com.velreren.youxi.common.json.JsonUtils;
import com.velreren.youxi.common.mypingback.CommonPingbackBean;
import com.velreren.youxi.common.nhttp.f.JsonRequestBody;
import com.velreren.youxi.common.nhttp.subscribers.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import okhttp3.RequestBody;

import retrofit2.Retrofit;

import rx.Observable;

public class PingbackRequest extends HttpRequest2 {

    CommonPingbackBean bean;

    /**
     * Defaults to ApiUrls.PINGBACK_URL; it is package-private, so code in this package can change
     * it before createObservable runs.
     */
    String reportPath = ApiUrls.PINGBACK_URL;

    public PingbackRequest(HttpOnNextListener httpOnNextListener, RxAppCompatActivity activity, @NonNull CommonPingbackBean bean) {
        super(httpOnNextListener, activity);

        // Turns on the base class's show-progress and cancel settings for every pingback request.
        setShowProgress(true);
        setCancel(true);

        this.bean = bean;
    }

    @Override
    public Observable createObservable(Retrofit retrofit) {
        IPingbackService service = retrofit.create(IPingbackService.class);

        // The bean is serialized on each createObservable call, so changes made to it before that
        // call are included in the body.
        final String jsonStr = JsonUtils.toJsonString(bean);

        RequestBody requestBody = JsonRequestBody.create(jsonStr);
        Observable observable = service.report(reportPath, requestBody);
        return observable;
    }


}
