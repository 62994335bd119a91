/*
 * Immutable description of one request, giving URL, method, headers, optional body with its
 * content type and charset, and an optional parser, built through RequestBuilder2.
 */
package org.velreren.video.v2.net;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class Request<T> {
    public final String url;
    public final METHOD method;
    public final Map<String, String> headers;
    public final String contentType;
    public final String charset;
    @Nullable
    public final String body;
    public final Parser<T> parser;

    public enum METHOD {
        GET,
        POST,
        PUT,
        HEAD,
        DELETE
    }

    private Request(RequestBuilder2<T> builder) {
        this.url = builder.url;
        this.method = builder.method;
        // Like the response, the header map is shared with the builder rather than copied.
        this.headers = builder.headers;
        this.contentType = builder.contentType;
        this.charset = builder.charset;
        this.body = builder.body;
        this.parser = builder.parser;
    }

    public static class RequestBuilder2<T> {
        private String url;
        private Map<String, String> headers = new HashMap<String, String>();
        /**
         * A request built without setMethod is a GET.
         */
        private METHOD method = METHOD.GET;
        private Parser<T> parser;
        private String contentType;
        private String charset;
        private String body;

        public RequestBuilder2<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder2<T> putHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public RequestBuilder2<T> setMethod(METHOD method) {
            this.method = method;
            return this;
        }

        public RequestBuilder2<T> setParser(Parser<T> parser) {
            this.parser = parser;
            return this;
        }

        /**
         * Besides storing the body, this sets a "Content-type" header, so ("application/json",
         * "utf-8", body) gives "application/json; charset=utf-8"; a later putHeader with that key
         * overwrites it.
         */
        public RequestBuilder2<T> setBody(String contentType, String charset, String body) {
            this.contentType = contentType;
            this.charset = charset;
            this.body = body;
            return putHeader("Content-type", contentType + "; charset=" + charset);
        }

        /**
         * Nothing is validated here, so a missing URL only shows up when the fetcher runs the
         * request.
         */
        public Request<T> build() {
            return new Request<T>(this);
        }
    }

}
