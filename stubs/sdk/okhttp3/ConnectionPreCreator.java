/*
 * Stand-in for a class of the forked OkHttp (see ConnUtils), on stock OkHttp 3.12: opens
 * connections to hosts ahead of their first request by sending a HEAD request; the connection then
 * waits in the client's pool. Hosts are remembered so the set can be rebuilt after a network change.
 */
package okhttp3;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import qiyi.extension.QYDns;

public class ConnectionPreCreator {
    private final OkHttpClient client;
    private final ConnectionPool pool;
    private final Executor executor;
    private final Map<String, Boolean> hosts = new ConcurrentHashMap<>();
    private QYDns dnsCache;

    public ConnectionPreCreator(OkHttpClient client, ConnectionPool pool, QYDns dnsCache, Executor executor) {
        this.client = client;
        this.pool = pool;
        this.dnsCache = dnsCache;
        this.executor = executor;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public QYDns getDnsCache() {
        return dnsCache;
    }

    public void setDnsCache(QYDns dnsCache) {
        this.dnsCache = dnsCache;
    }

    /** HTTP/2 is chosen by the server during the handshake, so h2 needs nothing more here. */
    public void preCreateConnection(String host, Boolean https, boolean h2) {
        preCreateConnection(host, https);
    }

    public void preCreateConnection(String host, Boolean https) {
        final boolean secure = https == null || https;
        hosts.put(host, secure);
        final Request request = new Request.Builder()
                .url((secure ? "https://" : "http://") + host + "/")
                .head()
                .build();
        Runnable connect = new Runnable() {
            @Override
            public void run() {
                try {
                    client.newCall(request).execute().close();
                } catch (Exception ignored) {
                    // the real request will connect on its own
                }
            }
        };
        if (executor != null) {
            executor.execute(connect);
        } else {
            new Thread(connect, "ConnectionPreCreator").start();
        }
    }

    public void preCreateConnection(Map<String, Boolean> hostMap) {
        if (hostMap == null) {
            return;
        }
        for (Map.Entry<String, Boolean> entry : hostMap.entrySet()) {
            preCreateConnection(entry.getKey(), entry.getValue());
        }
    }

    /** Connects again to every host asked for so far. */
    public void preCreateConnection() {
        preCreateConnection(new java.util.HashMap<>(hosts));
    }

    public void evictAllBackupConnections() {
        pool.evictAll();
    }
}
