package org.velreren.net.d;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Protocol;
import okhttp3.Request;

/**
 * Holds status, protocol and scheme details of a response.
 */
public class ResponseMetrics
{
    public int statusCode;

    public String schemeCode;

    public String protocolVersion;

    public InputStream stream;

    public long contentLength;

    public Map<String, List<String>> headerMap;

    public Map<String, String> responseHeaders = Collections.emptyMap();

    /** The URL the response came from, after redirects. */
    public String finalUrl;

    public String extraInfo;
    public String extraMessage;
    /**
     * build ResponseMetrics from status code
     *
     * @param code the status code
     */
    public ResponseMetrics(int code)
    {
        statusCode = code;
        protocolVersion = null;
    }

    /**
     * set Protocol info
     *
     * @param protocol the protocol code
     */
    public void setProtocol(Protocol protocol)
    {
        switch (protocol) {
        case HTTP_1_0:
            protocolVersion = "1.0";
            break;
        case HTTP_1_1:
            protocolVersion = "1.1";
            break;
        case HTTP_2:
            protocolVersion = "2.0";
            break;
        default:
            protocolVersion = null;
            break;
        }
    }

    /**
     * set scheme from request
     *
     * @param request the request which carry url from.
     */
    public void setSchemeFrom(Request request)
    {
        String scheme = request.url().scheme();
        if (scheme.equalsIgnoreCase("http")) {
            schemeCode = "1";
        } else if (scheme.equalsIgnoreCase("https")) {
            schemeCode = "2";
        } else {
            schemeCode = null;
        }
    }
}
