/*
 * Does the same job as the HttpURLConnection fetcher, but through OkHttp. An okhttp3 request is
 * built from the app Request, forced past the cache, and executed synchronously on a client shared
 * by all fetches. A 2xx response has its body read and, if a parser is set, parsed. Any other
 * status, or an IOException, becomes the response error. The body stream or the failed response is
 * closed before the result goes to deliver with the callback.
 */
package org.velreren.video.v2.net.fetcher;

import android.text.TextUtils;

import app.device.DeviceFileStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.velreren.video.v2.net.NetworkFetcher;
import org.velreren.video.v2.net.NetworkResponse;
import org.velreren.video.v2.net.Request;

public class OkHttpFetcher extends NetworkFetcher {
    /**
     * All calls run on this one client; the no-argument constructor supplies a default-built
     * client.
     */
    private final OkHttpClient client;

    public OkHttpFetcher() {
        this(new OkHttpClient.Builder().build());
    }

    public OkHttpFetcher(OkHttpClient client) {
        this.client = client;
    }

    private RequestBody buildRequestBody(Request<?> request) {
        // This returns null, meaning no body, unless the method is POST or PUT and the body text
        // is not empty.
        if (!TextUtils.isEmpty(request.body) && (request.method == Request.METHOD.POST || request.method == Request.METHOD.PUT)) {
            // A contentType of "application/json" with charset "UTF-8" gives the media type
            // "application/json; charset=UTF-8".
            return RequestBody.create(MediaType.parse(request.contentType + "; charset=" + request.charset), request.body);
        }
        return null;
    }

    @Override
    public NetworkResponse<?> fetch(Request<?> request, Callback<?> callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(request.url)
                .method(request.method.name(), buildRequestBody(request))
                .cacheControl(CacheControl.FORCE_NETWORK);
        for (Map.Entry<String, String> entry : request.headers.entrySet()) {
            // header() replaces any earlier value for the same name, so a name ends up with one
            // value.
            builder.header(entry.getKey(), entry.getValue());
        }
        NetworkResponse.ResponseBuilder nb = new NetworkResponse.ResponseBuilder<>();
        InputStream in = null;
        try {
            Response response = client.newCall(builder.build()).execute();
            int statusCode = response.code();
            String url = response.message();
            nb.setStatusCode(statusCode).setUrl(url);
            // isSuccessful is true for codes 200 to 299; a 404 takes the else branch.
            if (response.isSuccessful()) {
                in = response.body().byteStream();
                String body = readStream(in);
                nb.setBody(body);
                if (!TextUtils.isEmpty(body) && request.parser != null) {
                    nb.setResult(request.parser.parse(body));
                }
            } else {
                nb.setError(new IOException("Unexpected code: " + statusCode + ", message: " + url));
                // A failed response is closed here to release its connection, since its body
                // stream is never opened.
                response.close();
            }
        } catch (IOException e) {
            nb.setError(e);
        } finally {
            // On success, closing the body stream releases the response.
            DeviceFileStore.closeQuietly(in);
        }
        return deliver(nb.build(), callback);
    }
}
