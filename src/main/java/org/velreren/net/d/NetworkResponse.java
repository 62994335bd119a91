package org.velreren.net.d;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Data and headers of a network response.
 */
public class NetworkResponse
{
    /**
     * Creates a new network response.
     *
     * @param statusCode        the HTTP status code
     * @param data              Response body
     * @param headers           Headers returned with this response
     * @param notModified       True if the response is marked as not modified
     * @param networkTimeMs     Round-trip network time to receive network response
     * @param protocolType      protocol type of request
     * @param httpVersion       Version of HTTP protocol in this request.
     * @param multiHeaders      Headers with all of their values.
     * @param finalUrl          final url of request.
     */
    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
                           boolean notModified, long networkTimeMs, String protocolType, String httpVersion,
                           Map<String, List<String>> multiHeaders, String finalUrl)
    {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.content = null;
        // The content length is taken from the data.
        this.contentLength = (data == null ? 0 : data.length);
        this.protocolType = protocolType;
        this.httpVersion = httpVersion;
        this.stringContent = null;
        this.multiHeaders = multiHeaders;
        this.finalUrl = finalUrl;
    }

    /**
     * Creates a new network stream response.
     *
     * @param statusCode        the HTTP status code.
     * @param content           the content stream of the response.
     * @param headers           the headers of the response.
     * @param notModified       if the content has been modified.
     * @param networkTimeMs     the time the request elapsed.
     * @param contentLength     the content length of the response.
     * @param multiHeaders      Headers with all of their values.
     * @param finalUrl          The finalUrl
     */
    public NetworkResponse(int statusCode, InputStream content, Map<String, String> headers,
                           boolean notModified, long networkTimeMs, long contentLength, Map<String, List<String>> multiHeaders, String finalUrl)
    {
        this.statusCode = statusCode;
        this.data = null;
        this.headers = headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.content = content;
        this.contentLength = contentLength;
        this.protocolType = null;
        this.httpVersion = null;
        this.stringContent = null;
        this.multiHeaders = multiHeaders;
        this.finalUrl = finalUrl;
    }
    /**
     * Creates a new network response.
     *
     * @param statusCode        the HTTP status code
     * @param stringContent     Response content string
     * @param headers           Headers returned with this response
     * @param notModified       True if the response is marked as not modified
     * @param networkTimeMs     Round-trip network time to receive network response
     * @param stringLength      the content length of the response.
     * @param protocolType      protocol type of request
     * @param httpVersion       Version of HTTP protocol in this request.
     * @param multiHeaders      Headers with all of their values.
     * @param finalUrl          final url of request.
     */
    public NetworkResponse(int statusCode, String stringContent, Map<String, String> headers,
                           boolean notModified, long networkTimeMs, long stringLength, String protocolType, String httpVersion,
                           Map<String, List<String>> multiHeaders, String finalUrl)
    {
        this.statusCode = statusCode;
        this.data = null;
        this.headers = headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.content = null;
        this.contentLength = stringLength;
        this.protocolType = protocolType;
        this.httpVersion = httpVersion;
        this.stringContent = stringContent;
        this.multiHeaders = multiHeaders;
        this.finalUrl = finalUrl;
    }

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
                           boolean notModified)
    {
        this(statusCode, data, headers, notModified, -1L, null, null, null, null);
    }

    public NetworkResponse(byte[] data)
    {
        this(200, data, Collections.<String, String>emptyMap(), false,
            -1L, null, null, null, null);
    }

    public NetworkResponse(byte[] data, Map<String, String> headers)
    {
        this(200, data, headers, false, -1L, null, null, null, null);
    }

    public NetworkResponse(String stringContent, Map<String, String> headers, long stringLength)
    {
        this(200, stringContent, headers, false, -1L, stringLength, null, null, null, null);
    }

    /** True if the server returned a 2xx response code. */
    public boolean isSuccess()
    {
        return statusCode >= 200 && statusCode < 300;
    }

    /** HTTP status code. */
    public final int statusCode;

    /** Raw data from this response. */
    public final byte[] data;

    /** Response headers. */
    public final Map<String, String> headers;

    /** True if the response is marked as not modified. */
    public final boolean notModified;

    /** Round-trip network time to receive network response. */
    public final long networkTimeMs;

    /** The content InputStream for the response. */
    public final InputStream content;

    /** The Content Length */
    public final long contentLength;

    /** Protocol type of the request. */
    public final String protocolType;

    /** Version of HTTP protocol in this request. */
    public final String httpVersion;

    /** Response content string. */
    public final String stringContent;

    public final Map<String, List<String>> multiHeaders;

    public final String finalUrl;
}
