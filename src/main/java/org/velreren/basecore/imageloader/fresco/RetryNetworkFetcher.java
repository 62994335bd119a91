package org.velreren.basecore.imageloader.fresco;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Class that extends fresco's OkHttpNetworkFetcher. It will retry failed requests with a certain
 * configuration.
 */
public class RetryNetworkFetcher extends OkHttpNetworkFetcher {

    private final static String TAG = "QYNetworkRetryFetcher";

    private OkHttpClient client;
    private SSLSocketFactory sslSocketFactory;

    private OkHttpClient fallbackClient;

    public RetryNetworkFetcher(OkHttpClient okHttpClient, SSLSocketFactory sslSocketFactory) {
        super(okHttpClient, okHttpClient.dispatcher().executorService());
        this.sslSocketFactory = sslSocketFactory;
        this.client = okHttpClient;
        fallbackClient = null;
    }

    private OkHttpClient getFallbackClient() {
        if (fallbackClient != null) {
            return fallbackClient;
        }
        synchronized (this) {
            fallbackClient = client.newBuilder().sslSocketFactory(sslSocketFactory).build();
        }
        return fallbackClient;
    }

    // Wrap the callback once in a RetryCallback so that failed requests can be retried;
    // a callback that is already wrapped is passed through unchanged.
    @Override
    protected void fetchWithRequest(OkHttpNetworkFetcher.OkHttpNetworkFetchState fetchState,
                                    NetworkFetcher.Callback callback, Request request) {
        if (callback instanceof RetryCallback) {
            super.fetchWithRequest(fetchState, callback, request);
            return;
        }
        RetryCallback retryCallback = new RetryCallback(fetchState, callback, request);
        super.fetchWithRequest(
                fetchState, retryCallback, request);
    }

    @Override
    protected Call newCall(NetworkFetcher.Callback callback, Request request) {
        if (!(callback instanceof RetryCallback)) {
            return super.newCall(callback, request);
        }
        RetryCallback retryCallback = (RetryCallback) callback;
        // If we failed to do an SSL request, use the other client.
        if (retryCallback.retriedWithSsl) {
            return getFallbackClient().newCall(request);
        }
        if (retryCallback.fellBackToHttp) {
            HttpUrl httpUrl = request.url().newBuilder()
                    .scheme("http")
                    .build();

            return super.newCall(
                    callback,
                    request.newBuilder().url(httpUrl).addHeader("fallbackToHttp", "true").build()
            );
        }
        return super.newCall(callback, request);
    }

    private class RetryCallback implements Callback {

        Callback delegate;
        volatile boolean retriedWithSsl;
        volatile boolean fellBackToHttp;
        Request request;
        OkHttpNetworkFetchState state;

        public RetryCallback(
                OkHttpNetworkFetchState state, Callback callback, Request request) {
            this.state = state;
            delegate = callback;
            this.request = request;
            retriedWithSsl = false;
            fellBackToHttp = false;
        }

        @Override
        public void onCancellation() {
            if (delegate != null) {
                delegate.onCancellation();
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            if (throwable != null && throwable instanceof SSLException) {
                if (!retriedWithSsl) {
                    if (!fellBackToHttp) {
                        retriedWithSsl = true;
                        fetchWithRequest(state, this, request);
                        return;
                    }
                }
            }
            if (delegate != null) {
                delegate.onFailure(throwable);
            }
        }

        @Override
        public void onResponse(InputStream inputStream, int i) throws IOException {
            if (delegate != null) {
                delegate.onResponse(inputStream, i);
            }
        }
    }
}
