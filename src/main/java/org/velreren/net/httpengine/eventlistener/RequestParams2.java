/*
 * Public mutable fields for a request's headers, query params, URL, method and response body, all
 * starting as null.
 */
package org.velreren.net.httpengine.eventlistener;

import java.util.Map;

public class RequestParams2 {
    //请求头参数
    public Map<String, String> headers = null;
    //url 参数
    public Map<String, String> params = null;
    //请求的URL
    public String url = null;
    public String method = null;
    public String responseBody = null;
}
