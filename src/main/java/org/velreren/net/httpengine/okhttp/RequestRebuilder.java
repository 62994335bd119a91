/*
 * Rebuilds an OkHttp request after the library Request's request interceptor has changed it. The
 * interceptor receives a RequestInfo and returns the URL to use. Extra query parameters, extra
 * POST parameters and custom headers are then read back from the RequestInfo and applied to a
 * builder copied from the old request. A POST request with extra parameters gets a re-encoded body
 * and an explicit Content-length header.
 */
package org.velreren.net.httpengine.okhttp;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.velreren.net.Logger2;

class RequestRebuilder {

    /**
     * 更新为新的请求
     *
     * @param oldRequest
     */
    static Request rebuildRequest(Request oldRequest, org.velreren.net.Request request) {
        //1. 准备好新的header数据
        //2. 准备好新的POST 参数
        long startTime = 0l;
        // startTime is set only in debug builds and is read only under the same check.
        if (Logger2.DEBUG) {
            startTime = System.currentTimeMillis();
        }
        RequestInfo requestInfo = new RequestInfo(oldRequest, request);
        // Runs before any builder step, so the getters below return whatever modifyRequest left in
        // requestInfo.
        String realUrl = request.getRequestInterceptor().modifyRequest(requestInfo);
        Request.Builder builder = oldRequest.newBuilder();

        Map<String, String> newUrlParams = requestInfo.getExtraQueryParams();
        if (newUrlParams != null && newUrlParams.size() > 0) {
            HttpUrl.Builder urlBuilder;
            // An unchanged URL, compared case-insensitively, keeps the old HttpUrl; otherwise the
            // new string is parsed. setQueryParameter replaces existing values, so ?a=1 plus extra
            // a=2 gives ?a=2.
            if (realUrl.equalsIgnoreCase(requestInfo.getUrl())) {
                urlBuilder = oldRequest.url().newBuilder();
            } else {
                urlBuilder = HttpUrl.parse(realUrl).newBuilder();
            }
            for (String key : newUrlParams.keySet()) {
                urlBuilder.setQueryParameter(key, newUrlParams.get(key));
            }
            builder.url(urlBuilder.build());
        } else {
            if (!realUrl.equalsIgnoreCase(requestInfo.getUrl())) {
                builder.url(realUrl);
            }
        }
        int newLength = -1;

        // Only POST bodies are rebuilt. Old post params are copied in only for keys not already
        // present, so extra params win on a clash.
        if (oldRequest.method().equals("POST")) {
            Map<String, String> params = requestInfo.getExtraParams();
            if (params != null && params.size() > 0) {
                Map<String, String> paramsFromRequest = requestInfo.getPostParams();
                for (String key : paramsFromRequest.keySet()) {
                    if (!params.containsKey(key)) {
                        params.put(key, paramsFromRequest.get(key));
                    }
                }
                byte[] body = request.encodeParameters(params, request.getParamsEncoding());
                // Records the encoded byte size for the header set below; it stays -1 when no body
                // is rebuilt.
                newLength = body.length;
                builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), body));
            }
        }
        Map<String, String> extraHeaders = requestInfo.getCustomHeaders();
        if (extraHeaders != null && extraHeaders.size() > 0) {
            for (String key : extraHeaders.keySet()) {
                // header() replaces any existing value for the name instead of adding a second
                // one.
                builder.header(key, extraHeaders.get(key));
            }
        }
        
        if (newLength >= 0) {
            builder.header("Content-length", String.valueOf(newLength));
        }
        
        Request newRequest = builder.build();
        if (Logger2.DEBUG) {
            Logger2.debug("generateNewRequest cost time: " + (System.currentTimeMillis() - startTime));
        }
        return newRequest;
    }
}
