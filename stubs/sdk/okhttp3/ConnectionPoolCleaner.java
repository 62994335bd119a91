/*
 * Stand-in for a class of the forked OkHttp (see ConnUtils), on stock OkHttp 3.12: drops the pooled
 * connections once the network has changed, since they were made over the old one.
 */
package okhttp3;

public class ConnectionPoolCleaner {
    private final ConnectionPool pool;

    public ConnectionPoolCleaner(ConnectionPool pool) {
        this.pool = pool;
    }

    public void onNetworkChanged() {
        pool.evictAll();
    }
}
