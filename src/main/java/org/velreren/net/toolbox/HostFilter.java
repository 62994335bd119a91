package org.velreren.net.toolbox;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A set of host names; a host matches a name itself or as a subdomain of it.
 */
public class HostFilter {
    private final Set<String> hosts = new CopyOnWriteArraySet<>();

    public void addHosts(Collection<String> names) {
        hosts.addAll(names);
    }

    public boolean contains(String host) {
        if (host == null) {
            return false;
        }
        for (String name : hosts) {
            if (host.equals(name) || host.endsWith("." + name)) {
                return true;
            }
        }
        return false;
    }
}
