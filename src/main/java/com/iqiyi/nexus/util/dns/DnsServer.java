package com.iqiyi.nexus.util.dns;

/**
 * One host and port to try, with the last error met connecting to it.
 */
public class DnsServer {
    private final String host;
    private final int port;
    private Exception lastError;

    public DnsServer(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public void recordError(Exception e) {
        lastError = e;
    }

    public Exception getLastError() {
        return lastError;
    }
}
