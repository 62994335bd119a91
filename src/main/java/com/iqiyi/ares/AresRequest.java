/*
 * Immutable description of one gateway request: protocol, url, path, method, headers, body, id and
 * body encodings. Requests are made only through RequestBuilder2, which defaults protocol to HTTP
 * and method to GET. build refuses to proceed without url and path. The AresRequest constructor
 * then fills a missing id and missing encodings.
 */
package com.iqiyi.ares;

import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

public final class AresRequest {
    final AresProxyProtocol protocol;
    private String url;
    private String path;
    private Headers2 headers;
    private String method;
    private String body;
    private String id;
    private AresBodyEncodeType requestEncoding;
    private AresBodyEncodeType responseEncoding;

    AresRequest(RequestBuilder2 builder) {
        // An empty or null id is replaced by a random UUID with its dashes removed, giving 32 hex
        // characters. The dispatcher keys calls by this id.
        if (TextUtils.isEmpty(builder.id)) {
            this.id = UUID.randomUUID().toString().replace("-", "");
        } else {
            this.id = builder.id;
        }
        this.protocol = builder.protocol;
        this.method = builder.method;
        this.url = builder.url;
        this.path = builder.path;
        this.headers = builder.headers;
        this.body = builder.body;
        // Null request encoding becomes GZIP and null response encoding becomes PLAIN, so both
        // getters never return null.
        this.requestEncoding = builder.requestEncoding == null ?
                AresBodyEncodeType.GZIP : builder.requestEncoding;
        this.responseEncoding = builder.responseEncoding == null ?
                AresBodyEncodeType.PLAIN : builder.responseEncoding;
    }

    public AresBodyEncodeType getRequestEncoding() {
        return requestEncoding;
    }

    public String getPath() {
        return path;
    }

    public String getBody() {
        // Null or empty fields read back as "" here and in getUrl, and getMethod falls back to
        // "GET".
        return TextUtils.isEmpty(body) ? "" : body;
    }

    public AresBodyEncodeType getResponseEncoding() {
        return responseEncoding;
    }

    public Headers2 getHeaders() {
        return headers;
    }

    public String getUrl() {
        return TextUtils.isEmpty(url) ? "" : url;
    }

    public String getMethod() {
        return TextUtils.isEmpty(method) ? "GET" : method;
    }

    public AresProxyProtocol getProtocol() {
        return protocol;
    }

    public String getId() {
        return id;
    }

    public static class RequestBuilder2 {
        AresProxyProtocol protocol;
        String url;
        String path;
        Headers2 headers;
        String method;
        String body;
        String id;
        AresBodyEncodeType requestEncoding;
        AresBodyEncodeType responseEncoding;

        /**
         * Starts with an empty Headers2 so that addHeader, setHeaders and removeHeader can be used
         * right away.
         */
        public RequestBuilder2() {
            this.protocol = AresProxyProtocol.HTTP;
            this.method = "GET";
            this.headers = new Headers2();
        }

        public RequestBuilder2(AresRequest request) {
            this.id = request.id;
            this.protocol = request.protocol;
            this.method = request.method;
            this.url = request.url;
            this.path = request.path;
            // Assigns the same Headers2 instance, so header edits on this builder also change the
            // source request's headers.
            this.headers = request.headers;
            this.body = request.body;
            // Reads through the getters, so the copied encodings are the defaults rather than null
            // when the source had none set.
            this.responseEncoding = request.getResponseEncoding();
            this.requestEncoding = request.getRequestEncoding();
        }

        public RequestBuilder2 id(String id) {
            this.id = id;
            return this;
        }

        public RequestBuilder2 protocol(AresProxyProtocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public RequestBuilder2 url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder2 headers(Headers2 headers) {
            this.headers = headers;
            return this;
        }

        public RequestBuilder2 method(String method) {
            this.method = method;
            return this;
        }

        public RequestBuilder2 path(String path) {
            // Ensures a leading slash, for example "api/v1" becomes "/api/v1". A null path throws
            // NullPointerException here.
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            this.path = path;
            return this;
        }

        public RequestBuilder2 body(String body) {
            this.body = body;
            return this;
        }

        public RequestBuilder2 responseEncoding(AresBodyEncodeType encodeType) {
            this.responseEncoding = encodeType;
            return this;
        }

        public RequestBuilder2 requestEncoding(AresBodyEncodeType requestEncoding) {
            this.requestEncoding = requestEncoding;
            return this;
        }

        public RequestBuilder2 bodyBytes(byte[] bodyBytes) {
            // Null or empty bytes leave any earlier body unchanged. Otherwise the bytes are
            // decoded with the platform default charset.
            if (bodyBytes == null || bodyBytes.length == 0) {
                return this;
            }

            this.body = new String(bodyBytes);
            return this;
        }

        public RequestBuilder2 addHeader(String key, String value) {
            headers.add(key, value);
            return this;
        }

        public RequestBuilder2 setHeaders(String key, List<String> value) {
            headers.set(key, value);
            return this;
        }

        public RequestBuilder2 removeHeader(String key) {
            headers.remove(key);
            return this;
        }

        public AresRequest build() {
            // Both url and path must have been set, even though the exception message names only
            // url.
            if (url == null || path == null) throw new IllegalStateException("url == null");
            return new AresRequest(this);
        }
    }

}
