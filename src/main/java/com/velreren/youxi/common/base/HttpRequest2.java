/*
 * Abstract request description for a Retrofit and RxJava pipeline: subclasses build the Observable
 * from a Retrofit instance. As a Func1, the class unwraps a BaseBean, returning its data or
 * throwing HttpTimeException with the server message. It also stores settings for whoever runs the
 * request: the connection time, cache times, retry values, progress and cancel flags, base URL and
 * method path, and soft references to the activity and the listener. The constructor turns on both
 * the progress display and caching.
 */
package com.velreren.youxi.common.base;

import com.velreren.youxi.common.bean.BaseBean;
import com.velreren.youxi.common.constants.ApiUrls;
import com.velreren.youxi.common.nhttp.exception.HttpTimeException;
import com.velreren.youxi.common.nhttp.subscribers.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;

import retrofit2.Retrofit;

import rx.Observable;
import rx.functions.Func1;

/**
 * 请求数据统一封装类
 */
public abstract class HttpRequest2<T> implements Func1<BaseBean<T>, T> {

    //链接超时时间
    private int mConnectionTime = 6;
    //有网络情况下的本地缓存时间
    private int mCookieNetWorkTime = 60;
    //是否缓存
    private boolean mCache;
    //是否取消
    private boolean mCancel;
    //没有网络的情况下本地缓存时间
    private int mCookieNoNetWorkTime = 2592000;
    //是否需要弹框设置
    private boolean mShowProgress;
    //基础url

    private String mBaseUrl = ApiUrls.apiBaseUrl;
    //请求的方法
    private String mMethod = "";

    /**
     * Always set by the constructor, so never null, though its target may be null or collected;
     * getActivity then returns null.
     */
    private SoftReference<RxAppCompatActivity> mActivityRef;

    /**
     * getListenerRef hands out the reference itself, so callers must handle a cleared listener.
     */
    private SoftReference<HttpOnNextListener> mListenerRef;

    //缓存url
    private String mCacheUrl;

    /**
     * Defaults are 1, 100 and 10; the class only stores these and exposes them through getters.
     */
    private int mRetryCount = 1;//retry次数
    private long mRetryDelay = 100;//延迟
    private long mRetryIncreaseDelay = 10;//叠加延迟

    public void setRetryCount(int retryCount) {
        this.mRetryCount = retryCount;
    }

    public void setRetryDelay(long retryDelay) {
        this.mRetryDelay = retryDelay;
    }

    public void setRetryIncreaseDelay(long retryIncreaseDelay) {
        this.mRetryIncreaseDelay = retryIncreaseDelay;
    }

    public void setActivity(RxAppCompatActivity rxActivity) {
        this.mActivityRef = new SoftReference<RxAppCompatActivity>(rxActivity);
    }

    public void setShowProgress(boolean showProgress) {
        this.mShowProgress = showProgress;
    }

    /**
     * 构造函数
     *
     * @param listener   成功后的回调
     */
    public HttpRequest2(HttpOnNextListener listener,
                        RxAppCompatActivity rxActivity) {
        setListener(listener);
        setActivity(rxActivity);
        setShowProgress(true);
        setCache(true);
    }

    /**
     * Subclasses return the call for their endpoint, built from the given Retrofit.
     */
    public abstract Observable createObservable(Retrofit retrofit);

    @Override
    public T call(BaseBean<T> httpResult) {
        // An unsuccessful bean becomes an exception, so the stream errors instead of emitting
        // data.
        if (!httpResult.isSuccessful()) {
            throw new HttpTimeException(httpResult.getMsg());
        } else {
            return httpResult.getData();
        }
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public String getCacheUrl() {
        return mCacheUrl;
    }

    public int getConnectionTime() {
        return mConnectionTime;
    }

    public int getCookieNetWorkTime() {
        return mCookieNetWorkTime;
    }

    public int getCookieNoNetWorkTime() {
        return mCookieNoNetWorkTime;
    }

    public SoftReference<HttpOnNextListener> getListenerRef() {
        return mListenerRef;
    }

    public String getMethod() {
        return mMethod;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public long getRetryDelay() {
        return mRetryDelay;
    }

    public long getRetryIncreaseDelay() {
        return mRetryIncreaseDelay;
    }

    public RxAppCompatActivity getActivity() {
        return mActivityRef.get();
    }

    public String getFullUrl() {
        // A non-empty cache URL takes precedence; otherwise the base and method are joined, for
        // example base "A/" and method "b" give "A/b".
        if (getCacheUrl() == null || "".equals(getCacheUrl())) {
            return getBaseUrl() + getMethod();
        } else {
            return getCacheUrl();
        }
    }

    public boolean isCache() {
        return mCache;
    }

    public boolean isCancel() {
        return mCancel;
    }

    public boolean isShowProgress() {
        return mShowProgress;
    }

    public void setBaseUrl(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    public void setCache(boolean cache) {
        this.mCache = cache;
    }

    public void setCacheUrl(String cacheUrl) {
        this.mCacheUrl = cacheUrl;
    }

    public void setCancel(boolean cancel) {
        this.mCancel = cancel;
    }

    public void setConnectionTime(int connectionTime) {
        this.mConnectionTime = connectionTime;
    }

    public void setCookieNetWorkTime(int cookieNetWorkTime) {
        this.mCookieNetWorkTime = cookieNetWorkTime;
    }

    public void setCookieNoNetWorkTime(int cookieNoNetWorkTime) {
        this.mCookieNoNetWorkTime = cookieNoNetWorkTime;
    }

    public void setListener(HttpOnNextListener listener) {
        this.mListenerRef = new SoftReference(listener);
    }

    public void setMethod(String method) {
        this.mMethod = method;
    }
}
