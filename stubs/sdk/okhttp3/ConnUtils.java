/*
 * Stand-in for a helper of the forked OkHttp the network library was built on (no registry serves
 * the fork), written on stock OkHttp 3.12: the connection a call is using, and its host.
 */
package okhttp3;

import okhttp3.internal.Internal;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.StreamAllocation;

public final class ConnUtils {

    private ConnUtils() {
    }

    /** Null while the call has no connection yet. */
    public static RealConnection getConnection(Call call) {
        StreamAllocation allocation = Internal.instance.streamAllocation(call);
        return allocation == null ? null : allocation.connection();
    }

    public static String getHostName(RealConnection connection) {
        return connection.route().address().url().host();
    }
}
