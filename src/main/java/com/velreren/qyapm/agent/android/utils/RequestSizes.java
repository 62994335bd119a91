/*
 * Estimates an OkHttp request's size in bytes from its request line, headers and body length; any
 * exception gives 0.
 */
package com.velreren.qyapm.agent.android.utils;

import okhttp3.Request;

public class RequestSizes {

    /*
    Method SP Path SP 'HTTP/1.1' SP HeadersBytes(Lines) CRLF EntityBody
    */

    public static long getRequestSize(Request request){
        try {
            long length = 0;
            String query = request.url().url().getQuery();
            // Example: GET to /a?x=1 over https gives 3 + 1 + 2 + 1 + 3 + 1 + 5 + 5 = 21; a
            // missing query counts as 1.
            long requestLineLength = request.method().length() + 1 + request.url().url().getPath().length() + 1 + (query != null ? query.length() : 1) + 1 + request.url().scheme().length() + 5;
            long requestHeaderSize = 0;


            for (int i = 0; i < request.headers().size(); i++) {
                // Each header adds name length plus 2 plus value length plus 1.
                requestHeaderSize += (request.headers().name(i).length() + 2 + request.headers().value(i).length() + 1);
            }

            length += requestLineLength;
            length += requestHeaderSize + 1;

            if(request.body() != null) {
                // contentLength() returns -1 when the body size is unknown, and that value is
                // added as is; an IOException from it gives 0.
                length += request.body().contentLength();
            }

            return length;
        } catch (Exception e ) {
            return 0;
        }
    }
}
