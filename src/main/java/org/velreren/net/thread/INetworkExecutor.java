package org.velreren.net.thread;

import java.util.concurrent.Executor;

/**
 * Lets the host app give the library's background work its own pools; a null pool leaves the
 * library's default.
 */
public interface INetworkExecutor {

    Executor createThreadPoolForConnectionPrecreate();

    Executor createThreadPoolForDnsTimeout();

    Executor createThreadPoolForPrefetchDNS();
}
