/*
 * Mutable holder for a URL, a server IP string and a timestamp, with package-visible fields and
 * plain accessors.
 */
package org.velreren.net.httpengine.eventlistener;

public class ConnectionInfo {
    String url;
    String serverIP;
    long timestamp;

    public String getServerIP() {
        return serverIP;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
