package org.velreren.net.dns.httpdns;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

/**
 * An HTTP DNS service the host app supplies.
 */
public interface IHttpDns {

    List<InetAddress> lookup(String host) throws IOException;
}
