/*
 * Stand-in for the DNS extension of the forked OkHttp that the network library was built on (no
 * registry serves the fork): a resolver that also tells where its answer came from.
 */
package qiyi.extension;

import java.net.UnknownHostException;

import okhttp3.Dns;

public interface QYDns extends Dns {

    DnsResult qyLookup(String hostname) throws UnknownHostException;
}
