/*
 * Holds one Retrofit instance, built on an OkHttp client with a 10-second connect timeout, the
 * project's interceptors, Gson conversion and RxJava call adapting, and runs HttpRequest2 objects
 * through it. request asks the request for its Observable and adds retry with delay. It binds the
 * call to the activity until PAUSE, runs the network work on the io scheduler, and delivers
 * results to an HttpSubscriber on the main thread.
 */
package com.velreren.youxi.common.nhttp;

import com.velreren.youxi.common.base.HttpRequest2;
import com.velreren.youxi.common.constants.ApiUrls;
import com.velreren.youxi.common.nhttp.exception.RetryWithDelay;
import com.velreren.youxi.common.nhttp.g.HeaderInterceptor;
import com.velreren.youxi.common.nhttp.g.HeaderInterceptor2;
import com.velreren.youxi.common.nhttp.g.LogInterceptor;
import com.velreren.youxi.common.nhttp.g.NetworkInterceptor;
import com.velreren.youxi.common.nhttp.g.ParamsInterceptor;
import com.velreren.youxi.common.nhttp.subscribers.HttpSubscriber;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RetrofitClient {
    /**
     * Marked volatile so a Retrofit replaced through setRetrofit is seen by threads that call
     * request later.
     */
    private volatile Retrofit retrofit;

    public static final String BASE_URL = ApiUrls.apiBaseUrl;
    /**
     * 设置超时时间, 单位为秒
     */
    private static final int TIMEOUT_SECONDS = 10;

    /**
     * Holder idiom: the client is built on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final RetrofitClient instance = new RetrofitClient();
    }

    public static RetrofitClient getInstance() {
        return RetrofitClient.SingletonHolder.instance;
    }

    private RetrofitClient() {
        initRetrofit();
    }

    private void initRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();



        // Only the connect timeout uses TIMEOUT_SECONDS; read and write keep OkHttp's defaults.
        // Application interceptors run in the order they are added, while the network interceptor
        // runs only for calls that reach the network.
        builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addNetworkInterceptor(new NetworkInterceptor())
                .addInterceptor(new HeaderInterceptor2())
                .addInterceptor(new LogInterceptor())
                .addInterceptor(new ParamsInterceptor())
                .addInterceptor(new HeaderInterceptor());

        // Uses Retrofit's stock GsonConverterFactory, not this package's JsonConverterFactory, so
        // responses are not checked by GsonResponseConverter here.
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
    }

    public void request(final HttpRequest2 basePar) {

        HttpSubscriber httpResultSubscriber = new HttpSubscriber(basePar);

        // The order matters. retryWhen sits before compose, so a PAUSE also ends any pending
        // retries. subscribeOn puts the call on io, and observeOn after it moves only the
        // callbacks to the main thread. getActivity must not return null, or compose fails.
        basePar.createObservable(retrofit)
                // 失败重试
                .retryWhen(new RetryWithDelay(basePar.getRetryCount(), basePar.getRetryDelay(), basePar.getRetryIncreaseDelay()))
                //生命周期管理
                .compose(basePar.getActivity().bindUntilEvent(ActivityEvent.PAUSE))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                //  回调到主线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(httpResultSubscriber);


    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public void setRetrofit(Retrofit retrofit) {
        this.retrofit = retrofit;
    }
}
