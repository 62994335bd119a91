package org.velreren.net.response;

import org.velreren.net.d.ResponseMetrics;

/**
 * A response made without the network, such as a rate limit rule's mock answer: its body is the
 * text in data.
 */
public class HttpResponse extends ResponseMetrics {
    public String data;
    public String originUrl;

    public HttpResponse(int code) {
        super(code);
    }
}
