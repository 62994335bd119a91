package com.iqiyi.nexus.util.dns;

/**
 * A DNS SRV record: the target host and port to connect to.
 */
public class SrvRecord extends DnsServer {

    public SrvRecord(String host, int port) {
        super(host, port);
    }
}
