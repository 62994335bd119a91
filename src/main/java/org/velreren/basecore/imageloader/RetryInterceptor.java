/*
 * Retries an OkHttp call that threw a socket error or returned an unsuccessful response, waiting
 * longer before each new attempt. RetryState holds the current response and retry count;
 * executeAttempt swallows SocketException and SocketTimeoutException so the loop can try again,
 * while any other IOException propagates to the caller.
 */
package org.velreren.basecore.imageloader;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    static class RetryState {
        public RetryState(Request request, int maxAttempts) {
            this.request = request;
            this.maxAttempts = maxAttempts;
        }

        public boolean shouldRetry() {
            // Retries while there is no successful response and fewer than maxAttempts retries
            // have been made.
            return !hasSuccessfulResponse() && attempt < maxAttempts;
        }

        public boolean hasSuccessfulResponse() {
            return response != null && response.isSuccessful();
        }

        Request request;
        Response response;
        volatile int attempt = 0;
        private int maxAttempts;

        Request getRequest() {
            return request;
        }

        Response getResponse() {
            return response;
        }

        public void setMaxAttempts(int maxAttempts) {
            this.maxAttempts = maxAttempts;
        }

        public void setResponse(Response response) {
            this.response = response;
        }

        public void setAttempt(int attempt) {
            this.attempt = attempt;
        }
    }


    /**
     * Counts retries after the first try, so the default 1 allows two tries before the final
     * fallback.
     */
    private int maxRetries = 1;
    private long initialDelayMillis = 1000;
    private long delayStepMillis = 3000;

    public RetryInterceptor() {
    }

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public RetryInterceptor(int maxRetries, long initialDelayMillis) {
        this.maxRetries = maxRetries;
        this.initialDelayMillis = initialDelayMillis;
    }

    public RetryInterceptor(int maxRetries, long initialDelayMillis, long delayStepMillis) {
        this.maxRetries = maxRetries;
        this.initialDelayMillis = initialDelayMillis;
        this.delayStepMillis = delayStepMillis;
    }

    private RetryState performRequest(Chain chain) throws IOException {
        Request request = chain.request();
        RetryState state = new RetryState(request, maxRetries);
        executeAttempt(chain, request, state);
        return state;
    }

    private void executeAttempt(Chain chain,
                                Request request,
                                RetryState state) throws IOException {

        try {
            Response response = chain.proceed(request);
            // A response is only replaced when it was unsuccessful, so the old one is closed and
            // only the latest stays open.
            if (state.getResponse() != null) {
                state.getResponse().close();
            }
            state.setResponse(response);
        } catch (SocketException e) {
        } catch (SocketTimeoutException e) {
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        RetryState state = performRequest(chain);
        while (state.shouldRetry()) {
            state.attempt = state.attempt + 1;
            try {
                // The wait grows linearly: with the defaults, retry 1 waits 1000 ms; with
                // maxRetries 3 the waits are 1000, 4000 and 7000 ms. An interrupt prints the trace
                // and ends that wait early.
                Thread.sleep(initialDelayMillis + (state.attempt - 1) * delayStepMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            executeAttempt(chain, state.request, state);
        }

        Response response = state.response;
        // After the retries, an unsuccessful response is returned as it is; if every attempt threw
        // a socket error, one last unguarded proceed runs and its exception reaches the caller.
        if (response == null) {
            return chain.proceed(chain.request());
        } else {
            return response;
        }
    }
}
