/*
 * A Volley request whose result is the raw response body. parseNetworkResponse pairs the bytes
 * with cache metadata taken from the response headers. Volley then calls deliverResponse, which
 * passes the body through deliverBytes to the listener. The header map given to the constructor is
 * the one getHeaders hands back to Volley for the outgoing request.
 */
package com.iqiyi.valrovia.core.net.util;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

public class ByteArrayRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;
    private final HashMap<String, String> headers;

    /**
     * The header map is stored by reference, so later changes by the caller show up in what getHeaders()
     * returns.
     */
    public ByteArrayRequest(int method, String url, HashMap<String, String> requestHeaders, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.headers = requestHeaders;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The body array is handed on as received, with no decoding. The Cache.Entry built by
        // parseCacheHeaders lets Volley cache the response according to its HTTP cache headers.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    public HashMap<String, String> getRequestHeaders() {
        return this.headers;
    }

    /**
     * A null listener is allowed, and the body is then dropped silently. Subclasses can override
     * this method to route the bytes elsewhere.
     */
    protected void deliverBytes(byte[] content) {
        Response.Listener<byte[]> listener2 = this.listener;
        if (listener2 != null) {
            listener2.onResponse(content);
        }
    }

    /**
     * Hands the body to deliverBytes.
     */
    @Override
    protected void deliverResponse(byte[] obj) {
        deliverBytes(obj);
    }

    @Override
    public Map<String, String> getHeaders() {
        return getRequestHeaders();
    }
}
