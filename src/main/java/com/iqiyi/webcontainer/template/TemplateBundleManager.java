package com.iqiyi.webcontainer.template;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads templates and keeps them in memory by URL.
 */
public class TemplateBundleManager {

    private static final TemplateBundleManager INSTANCE = new TemplateBundleManager();
    private final Map<String, String> cache = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TemplateBundleManager getInstance() {
        return INSTANCE;
    }

    /**
     * The cached template, or null; remove takes it out of the cache.
     */
    public String getCachedTemplate(String templateUrl, boolean remove) {
        if (templateUrl == null) {
            return null;
        }
        return remove ? cache.remove(templateUrl) : cache.get(templateUrl);
    }

    /**
     * Downloads the template, caches it and answers on the main thread.
     */
    public void requestTemplate(final String templateUrl, final IRequestBundleCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = download(templateUrl);
                    cache.put(templateUrl, body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onErrorResponse(e);
                        }
                    });
                }
            }
        });
    }

    static String download(String templateUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(templateUrl).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + templateUrl);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
