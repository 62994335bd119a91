package com.iqiyi.webcontainer.conf;

import com.iqiyi.webview.logging.LogUtils2;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Remote console of the web container, switched on by a page that logs a debug-tools message with
 * the URL of its collector and a session id. From then on the page's console messages and the
 * bridge's answers are posted to that collector, one line each.
 */
public class QYWebDebugTools {

    private static final String TAG = "QYWebDebugTools";
    private static QYWebDebugTools instance = new QYWebDebugTools(null, null);
    private final String url;
    private final String id;
    private ExecutorService sender;

    private QYWebDebugTools(String url, String id) {
        this.url = url;
        this.id = id;
    }

    public static QYWebDebugTools getInstance() {
        return instance;
    }

    public static synchronized void init(String url, String id) {
        instance = new QYWebDebugTools(url, id);
    }

    public boolean isActive() {
        return url != null && url.startsWith("http");
    }

    public boolean isEnabled() {
        return isActive();
    }

    public void log(String message) {
        post("log", message);
    }

    public void appendLog(String message) {
        post("bridge", message);
    }

    private synchronized void post(final String type, final String message) {
        if (!isActive() || message == null) {
            return;
        }
        if (sender == null) {
            sender = Executors.newSingleThreadExecutor();
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(3000);
                    connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write((id + "\t" + type + "\t" + message).getBytes(StandardCharsets.UTF_8));
                    out.close();
                    connection.getResponseCode();
                } catch (Exception e) {
                    LogUtils2.warn(TAG, "post failed: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
