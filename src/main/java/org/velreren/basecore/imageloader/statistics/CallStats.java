/*
 * Holds the timing record of one HTTP call: the URL, the server address and protocol, a start and
 * end timestamp for each phase (DNS, connect, TLS, request headers and body, response headers and
 * body, whole call) and the duration derived from each pair. CallStatsListener fills it with
 * SystemClock.elapsedRealtime readings in milliseconds and then logs it. toDebugString prints the
 * raw timestamps for tracing phase order, and toString prints the durations as a compact summary.
 */
package org.velreren.basecore.imageloader.statistics;

public class CallStats {

    public String url = null;

    /**
     * Timestamps stay 0 for phases that never ran, such as DNS and connect when OkHttp reuses a
     * pooled connection, so 0 means not recorded rather than time zero.
     */
    public long callStartTime = 0;
    public long dnsStartTime = 0;
    public long dnsEndTime = 0;
    public long connectStartTime = 0;
    public long secureConnectStartTime = 0;
    public long secureConnectEndTime = 0;
    public long connectEndTime = 0;
    public long requestHeadersStartTime = 0;
    public long requestHeadersEndTime = 0;
    public long requestBodyStartTime = 0;
    public long requestBodyEndTime = 0;
    public long responseHeadersStartTime = 0;
    public long responseHeadersEndTime = 0;
    public long responseBodyStartTime = 0;
    public long responseBodyEndTime = 0;
    public long callEndTime = 0;
    /**
     * Each duration is its end minus its start, e.g. dnsStartTime 1000 and dnsEndTime 1040 give
     * dnsDuration 40; if only the end was stamped, the duration equals the end timestamp itself.
     */
    public long callDuration = 0;
    public long dnsDuration = 0;
    public long connectDuration = 0;
    public long secureConnectDuration = 0;
    public long requestHeaderDuration = 0;
    public long requestBodyDuration = 0;
    public long responseHeaderDuration = 0;
    public long responseBodyDuration = 0;

    /**
     * Null until a connect or request-headers event supplies them.
     */
    public String protocol = null;
    public String serverIp = null;

    public CallStats() {

    }

    /**
     * Only sets url; every time stays 0 and protocol and serverIp stay null.
     */
    public CallStats(String url) {
        this.url = url;
    }

    /**
     * Lists the start and end of every phase with no durations, and ends with a newline so
     * consecutive records stay on separate lines.
     */
    public String toDebugString() {
        return "url = " + this.url
                + ";"
                + "serverIP = " + this.serverIp
                + "; "
                + "protocol = " + this.protocol
                + "; "
                + "callStartTime"
                + " = "
                + callStartTime
                + ";"
                + " callEndTime = "
                + callEndTime
                + ";"
                + " dnsStartTime = "
                + dnsStartTime
                + ";"
                + " dnsEndTime = "
                + dnsEndTime
                + ";"
                + " connectStartTime = "
                + connectStartTime
                + ";"
                + " connectEndTime = "
                + connectEndTime
                + ";"
                + " secureConnectStartTime = "
                + secureConnectStartTime
                + ";"
                + " secureConnectEndTime = "
                + secureConnectEndTime
                + ";"
                + " requestHeaderStartTime = "
                + requestHeadersStartTime
                + ";"
                + " requestHeaderEndTime = "
                + requestHeadersEndTime
                + ";"
                + " requestBodyStartTime = "
                + requestBodyStartTime
                + ";"
                + " requestBodyEndTime = "
                + requestBodyEndTime
                + ";"
                + " responseHeaderStartTime = "
                + responseHeadersStartTime
                + ";"
                + " responseHeaderEndTime = "
                + responseHeadersEndTime
                + ";"
                + " responseBodyStartTime = "
                + responseBodyStartTime
                + ";"
                + " responseBodyEndTime = "
                + responseBodyEndTime
                + ";"
                + "\n"
                ;
    }

    /**
     * Prints callStartTime and the eight durations but no end times; this is the form logged when
     * a call ends or fails.
     */
    @Override
    public String toString() {
        return "url = " + this.url
                + ";"
                + "serverIP = " + this.serverIp
                + "; "
                + "protocol = " + this.protocol
                + ";"
                + " startTime = "
                + callStartTime
                + " call duration = "
                + callDuration
                + ";"
                + " dns duration = "
                + dnsDuration
                + ";"
                + " connect duration = "
                + connectDuration
                + ";"
                + " secure connect duration = "
                + secureConnectDuration
                + ";"
                + " request header duration = "
                + requestHeaderDuration
                + ";"
                + " request body duration = "
                + requestBodyDuration
                + ";"
                + " response header duration = "
                + responseHeaderDuration
                + ";"
                + " response body duration = "
                + responseBodyDuration
                + ";"
            + "\n"
            ;
      }
}
