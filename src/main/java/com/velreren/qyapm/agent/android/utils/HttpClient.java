/*
 * Sends HTTP requests with HttpURLConnection, either on the calling thread through send or on
 * AsyncTask background threads through sendAsync, post and their callback variants. Every route
 * ends in doRequest, which takes positional arguments url, method, body and headers and returns
 * the status code, or -1 on any exception. When a body is sent and the agent's URL patterns match,
 * it estimates the request size before writing. After the response arrives, it records that
 * estimate with FlowCollector under the matching pattern.
 */
package com.velreren.qyapm.agent.android.utils;

import android.os.AsyncTask;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.flow.FlowCollector;
import com.velreren.qyapm.agent.android.logging.Logger2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class HttpClient {

    private static Object lock = new Object();

    private static HttpClient instance = new HttpClient();

    private String matchUrlFilter(String url) {
        // Matching is skipped entirely, giving null, unless the agent is initialised, enabled and
        // has leak tracing on.
        if(!QyApm.isInitialized() || !QyApm.isEnabled() || !QyApm.isLeakTraceEnabled()) {
            return null;
        }
        String match = null;
        boolean isAccept = false;
        // The first pattern found anywhere in the URL wins, and its source text becomes the key
        // for the flow record.
        for(Pattern pattern : QyApm.getUrlPatterns()){
            if(!pattern.matcher(url).find()) continue;
            isAccept = true;
            match = pattern.pattern();
            break;
        }
        return isAccept ? (match != null ? match : null) : null;
    }

    private long estimateRequestSize(String url, HttpURLConnection connection, int rawLen) {
        long estimateSize = connection.getRequestMethod().length() + 1 + url.length();
        // This must run before the connection opens, since getRequestProperties throws
        // IllegalStateException once connected. It includes the headers set just above.
        for(Map.Entry<String, List<String>> entry : connection.getRequestProperties().entrySet()){
            if( entry == null || entry.getKey() == null || entry.getValue() == null ) continue;
            for (String value : entry.getValue()) {
                if(value == null) continue;
                estimateSize += entry.getKey().length() + value.length() + 3;
            }
        }
        estimateSize += rawLen;
        return estimateSize;
    }

    public static HttpClient getInstance() {
        synchronized (lock) {
            if (instance != null) {
                instance.reset();
            }
        }
        return instance;
    }

    public interface iHttpCallBack {
        void callback(int statusCode);
    }

    /**
     * params holds [0] URL string, [1] method or null for GET, [2] body string or null, and [3] a
     * HashMap of headers or null. A wrong type throws ClassCastException, which is caught and
     * gives -1.
     */
    private int doRequest(Object... params) {
        HttpURLConnection connection = null;
        int statusCode = -1;
        try {
            URL sendUrl = new URL((String) params[0]);
            connection = (HttpURLConnection) sendUrl.openConnection();

            String method = (String) params[1];
            if(method == null) method = "GET";
            connection.setRequestMethod(method);

            // Caller headers are applied first, so the fixed User-Agent, Content-Type and
            // Content-Length set below replace any caller value of the same name.
            HashMap<String, String> headers = (HashMap<String, String>) params[3];
            if(headers != null){
                for (Map.Entry entry : headers.entrySet()) {
                    connection.setRequestProperty((String)entry.getKey(), (String)entry.getValue());
                }
            }

            String data = (String) params[2];
            // Without a body nothing is written, and the request is only sent by the
            // getResponseCode call after this block.
            if(data != null) {
                byte[] varBytes = data.getBytes("UTF-8");
                if(varBytes != null) {
                    connection.setRequestProperty("User-Agent", "HttpURLConnection");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Content-Length counts UTF-8 bytes, not characters, so a one-character "é"
                    // counts as 2.
                    connection.setRequestProperty("Content-Length", String.valueOf(varBytes.length));
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);

                    long estimateTxLen = 0;
                    String matchUrl = null;
                    // The size is estimated before writing because request properties can no
                    // longer be read after the connection opens.
                    if( (matchUrl = matchUrlFilter((String) params[0])) != null ){
                        estimateTxLen = estimateRequestSize((String) params[0], connection, varBytes.length);
                    }

                    // start the transaction
                    connection.getOutputStream().write(varBytes);
                    // This waits for the server's reply, so flow is recorded only for requests
                    // that got a response.
                    connection.getResponseCode();  // response here ignore

                    // 上报流量了
                    if(matchUrl != null && estimateTxLen > 0) {
                        Logger2.log("[HttpClient]: flow cache add: " + matchUrl + ", len: " + Long.toString(estimateTxLen));
                        FlowCollector.getInstance().record(System.currentTimeMillis(), matchUrl, estimateTxLen);
                    }
                }
            }
            // For bodied requests this returns the code already fetched above; any exception
            // before it leaves -1.
            statusCode = connection.getResponseCode();
        } catch (Exception e) {
            Logger2.log("[HttpClient]: sendAsyncRequest():" + e.getMessage());
            e.printStackTrace();
        }  finally {
            if (connection != null) {
                // disconnect runs on both success and failure, releasing the connection.
                connection.disconnect();
            }
        }
        return statusCode;
    }

    public void post(String url, String data, HashMap<String, String> headers) {
        sendAsync(url, "POST", data, headers);
    }

    public void postWithCallback(String url, String data, HashMap<String, String> headers, iHttpCallBack callback) {
        sendAsyncWithCallback(url, "POST", data, headers, callback);
    }

    public void sendAsync(String url, String method, String data, HashMap<String, String> headers) {
        if (url == null) {
            return;
        }

        // execute passes its four arguments as params in the order doRequest expects; the status
        // code is dropped.
        new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object... params) {
                doRequest(params);
                return null;
            }
        }.execute(url, method, data, headers);
    }

    public void sendAsyncWithCallback(String url, String method, String data, HashMap<String, String> headers, iHttpCallBack callback) {

        if (url == null) {
            return;
        }

        new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object... params) {
                // The callback runs on the AsyncTask's background thread, not the UI thread, and
                // receives -1 when the request failed.
                int statusCode = doRequest(params);
                if(callback != null){
                    callback.callback(statusCode);
                }
                return null;
            }
        }.execute(url, method, data, headers);
    }

    public void send(String url, String method, String data, HashMap<String, String> headers) {
        // Runs on the caller's thread and blocks until the response; there is no null-URL check,
        // so a null URL fails inside and is swallowed.
        doRequest(url, method, data, headers);
    }

    private void reset() {
    }
}
