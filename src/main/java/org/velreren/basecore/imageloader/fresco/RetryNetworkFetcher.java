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

    public RetryNetworkFetcher(OkHttpClient okHttpClient, SSLSocketFactory sslSocketFactory) {
        super(new RoutingCallFactory(okHttpClient, sslSocketFactory), okHttpClient.dispatcher().executorService());
    }

    /**
     * Stock Fresco makes every call through its call factory, so the retry route travels on the
     * request: a request tagged {@link SslFallback} goes to the client with the fallback SSL socket
     * factory (built on first use), any other to the shared client.
     */
    private static final class RoutingCallFactory implements Call.Factory {
        private final OkHttpClient client;
        private final SSLSocketFactory sslSocketFactory;
        private volatile OkHttpClient fallbackClient;

        RoutingCallFactory(OkHttpClient client, SSLSocketFactory sslSocketFactory) {
            this.client = client;
            this.sslSocketFactory = sslSocketFactory;
        }

        private OkHttpClient getFallbackClient() {
            if (fallbackClient != null) {
                return fallbackClient;
            }
            synchronized (this) {
                if (fallbackClient == null) {
                    fallbackClient = client.newBuilder().sslSocketFactory(sslSocketFactory).build();
                }
            }
            return fallbackClient;
        }

        @Override
        public Call newCall(Request request) {
            if (request.tag(SslFallback.class) != null) {
                return getFallbackClient().newCall(request);
            }
            return client.newCall(request);
        }
    }

    /** Marks a request to be retried over the fallback SSL socket factory. */
    private static final class SslFallback {
        static final SslFallback INSTANCE = new SslFallback();
    }

    // Wrap the callback once in a RetryCallback so that failed requests can be retried;
    // a callback that is already wrapped is passed through unchanged.
    @Override
    protected void fetchWithRequest(OkHttpNetworkFetcher.OkHttpNetworkFetchState fetchState,
                                    NetworkFetcher.Callback callback, Request request) {
        if (callback instanceof RetryCallback) {
            super.fetchWithRequest(fetchState, callback, route((RetryCallback) callback, request));
            return;
        }
        RetryCallback retryCallback = new RetryCallback(fetchState, callback, request);
        super.fetchWithRequest(
                fetchState, retryCallback, request);
    }

    private Request route(RetryCallback retryCallback, Request request) {
        // If we failed to do an SSL request, use the other client.
        if (retryCallback.retriedWithSsl) {
            return request.newBuilder().tag(SslFallback.class, SslFallback.INSTANCE).build();
        }
        if (retryCallback.fellBackToHttp) {
            HttpUrl httpUrl = request.url().newBuilder()
                    .scheme("http")
                    .build();
            return request.newBuilder().url(httpUrl).addHeader("fallbackToHttp", "true").build();
        }
        return request;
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
