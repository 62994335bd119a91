package org.velreren.net.exception;

import org.velreren.net.d.NetworkResponse;

/**
 * A failed request: an I/O error as cause, or an error status with the server's response.
 */
public class HttpException extends Exception {
    /** The response when the server answered with an error status; null for I/O failures. */
    public final NetworkResponse networkResponse;
    private long networkTimeMs;

    public HttpException(String message) {
        super(message);
        networkResponse = null;
    }

    public HttpException(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public HttpException(NetworkResponse response) {
        super("Unexpected response code " + response.statusCode);
        networkResponse = response;
        networkTimeMs = response.networkTimeMs;
    }

    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }

    public void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }
}
