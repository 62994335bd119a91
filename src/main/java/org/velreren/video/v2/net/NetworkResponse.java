/*
 * Immutable result of one request, holding the echoed request, HTTP status, URL, headers, raw
 * body, an optional parsed result and an optional error, built through the nested builder.
 */
package org.velreren.video.v2.net;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class NetworkResponse<T> {
    public final Request request;
    public final int statusCode;
    public final String url;
    public final Map<String, String> headers;
    public final String body;
    public final T result;

    @Nullable
    public final Throwable error;

    public boolean isSuccess() {
        // An unset status code stays 0 and counts as failure.
        return statusCode >= 200 && statusCode < 300;
    }

    private NetworkResponse(ResponseBuilder<T> builder) {
        this.request = builder.request;
        this.statusCode = builder.statusCode;
        this.url = builder.url;
        // The builder's header map is passed by reference, so headers put on the builder after
        // build also appear in this response.
        this.headers = builder.headers;
        this.body = builder.body;
        this.result = builder.result;
        this.error = builder.error;
    }


    /**
     * Each setter returns the builder for chaining; fields left unset stay null, or 0 for the
     * status.
     */
    public static class ResponseBuilder<T> {
        private Request request;
        private int statusCode;
        private String url;
        private Map<String, String> headers = new HashMap<String, String>();
        private String body;
        private T result;
        private Throwable error;

        public ResponseBuilder<T> setRequest(Request request) {
            this.request = request;
            return this;
        }

        public ResponseBuilder<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        public ResponseBuilder<T> setBody(String body) {
            this.body = body;
            return this;
        }

        public ResponseBuilder<T> setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public ResponseBuilder<T> setResult(T result) {
            this.result = result;
            return this;
        }

        public ResponseBuilder<T> setError(Throwable error) {
            this.error = error;
            return this;
        }

        /**
         * A repeated key replaces the earlier value, since headers sit in a HashMap.
         */
        public ResponseBuilder<T> putHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public NetworkResponse<T> build() {
            return new NetworkResponse<T>(this);
        }
    }

}
