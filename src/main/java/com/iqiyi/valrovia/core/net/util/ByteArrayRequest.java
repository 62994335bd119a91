package com.iqiyi.valrovia.core.net.util;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.g;
import com.android.volley.toolbox.i;

import java.util.HashMap;
import java.util.Map;

public class ByteArrayRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;
    private final HashMap<String, String> headers;

    /**
     * The header map is stored by reference, so later changes by the caller show up in what q()
     * returns.
     */
    public ByteArrayRequest(int method, String url, HashMap<String, String> requestHeaders, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.headers = requestHeaders;
    }

    @Override
    protected Response<byte[]> J(g response) {
        return Response.c(response.b, i.c(response));
    }

    public HashMap<String, String> getRequestHeaders() {
        return this.headers;
    }

    /**
     * With a null listener the response is dropped without notice.
     */
    protected void deliverBytes(byte[] content) {
        Response.Listener<byte[]> listener2 = this.listener;
        if (listener2 != null) {
            listener2.onResponse(content);
        }
    }

    /**
     * Any payload other than a byte[] fails here with a ClassCastException.
     */
    @Override
    protected void f(Object obj) {
        deliverBytes((byte[]) obj);
    }

    @Override
    public Map q() {
        return getRequestHeaders();
    }
}
