package com.valrovia.addon.sdk.cloud.upload.http;

import android.content.Context;
import android.webkit.ValueCallback;

import com.valrovia.addon.sdk.cloud.upload.http.consts.DataRequestType;
import com.valrovia.addon.sdk.cloud.upload.http.entity.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request to the upload service, whose base address is the setting valrovia.upload.url: the
 * parameters go in the query, the body, if any, is posted, and the answer is read as JSON.
 */
public class HttpRequest {
    private static final String UPLOAD_URL = "https://upload.example/";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public HttpRequest(Context context) {
    }

    /**
     * Sends the request in the background; the callback, if any, gets the answer, or null when the
     * service could not be reached or failed.
     */
    public void startRequest(final DataRequestType type, final RequestParams params, final ValueCallback<JSONObject> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = execute(type, params);
                if (callback != null) {
                    callback.onReceiveValue(answer);
                }
            }
        });
    }

    /** Sends the request on this thread: the answer, or null when unreachable or not HTTP 200. */
    public JSONObject execute(DataRequestType type, RequestParams params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder url = new StringBuilder(System.getProperty("valrovia.upload.url", UPLOAD_URL)).append(type.getPath());
            char separator = '?';
            for (Map.Entry<String, String> param : params.getParams().entrySet()) {
                url.append(separator).append(param.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                separator = '&';
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            if (params.getBody() != null) {
                out.write(params.getBody());
            }
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
