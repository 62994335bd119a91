package org.velreren.net.dns;

import java.util.Collection;

/**
 * Resolves hosts in the background and stores the answers in its caches.
 */
public interface IDnsFetcher {

    void prefetchDns(Collection<String> hosts, IDnsPrefetchCallback callback);
}
