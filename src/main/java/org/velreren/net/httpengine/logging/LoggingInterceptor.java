/*
 * Logs one request/response exchange as a single Logger2 message, and only when Log.isLoggable
 * reports VERBOSE for Logger2.TAG. The route, method, URL, protocol, body type, body length and
 * headers are written before chain.proceed. The response line and headers, or the stack trace of a
 * thrown exception, are appended afterwards, and the text is logged once. Body content is never
 * read; only markers for a null, absent or encoded body are added. The response or exception is
 * passed on unchanged.
 */
package org.velreren.net.httpengine.logging;

import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.http.HttpHeaders;

import org.velreren.net.Logger2;

/**
 * This Interceptor prints all the information about an http requests in sequential order
 */
public class LoggingInterceptor implements Interceptor {

    /**
     * Any Content-Encoding other than identity, compared case-insensitively (gzip, for example),
     * counts as encoded; a missing header counts as not encoded.
     */
    private boolean hasEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * The finally block closes the PrintWriter whether or not printing throws.
     */
    private String stackTraceToString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            throwable.printStackTrace(pw);
            return sw.toString();
        } finally {
            pw.close();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Checked once, so the request half and the response half agree on whether to log.
        boolean shouldLog = Log.isLoggable(Logger2.TAG, Log.VERBOSE);
        StringBuilder sb = new StringBuilder();
        Request request = chain.request();
        if (shouldLog) {
            sb.ensureCapacity(512);
            Connection connection = chain.connection();
            // With no connection, as in an application interceptor, the line shows HTTP/1.1 and
            // the Route line is left out.
            Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
            if (connection != null) {
                Route route = connection.route();
                sb.append("\n");
                sb.append("Route=(address:").append(route.address().url()).append(", proxy:")
                        .append(route.proxy()).append(", inetSocketAddress:").append(route.socketAddress()).append(')');
            }
            sb.append("\n---> ").append(request.method()).append(' ').append(request.url()).append(' ')
                    .append(protocol).append('\n');
            RequestBody requestBody = request.body();
            boolean hasRequestBody = requestBody != null;
            if (hasRequestBody) {
                if (requestBody.contentType() != null) {
                    sb.append("Content-Type: " + requestBody.contentType());
                    sb.append('\n');
                }
                // -1 means the length is unknown, so no Content-Length line is written.
                if (requestBody.contentLength() != -1) {
                    sb.append("Content-Length: " + requestBody.contentLength());
                    sb.append('\n');
                }
            }
            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip Content-Type and Content-Length heads as logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    sb.append(name).append(": ").append(headers.value(i)).append('\n');
                }
            }
            sb.append("---> END ").append(request.method());
            if (hasRequestBody && hasEncodedBody(request.headers())) {
                sb.append(" (encoded body)");
            }
            sb.append("\n\n");
        }
        // Only the proceed call is timed, so building the log text is excluded; nanoTime serves as
        // a monotonic clock.
        long startTimeNanos = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Throwable t) {
            if (shouldLog) {
                sb.append("<--- HTTP FAILED WITH EXCEPTION: \n").append(stackTraceToString(t));
                Logger2.log("%s", sb.toString());
            }
            throw t;
        }
        long tookMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimeNanos);
        // A null response is logged and returned as it is.
        if (response == null) {
            if (shouldLog) {
                sb.append("<--- HTTP RESPONSE EXCEPTION, NULL VALUE\n");
                Logger2.log("%s", sb.toString());
            }
            return response;
        }
        if (shouldLog) {
            Protocol protocol = response.protocol();
            sb.append("<--- ").append(response.code()).append(' ').append(response.message()).append(' ')
                    .append(response.request().url()).append(' ').append(protocol).append(" (")
                    .append(tookMillis).append("ms)\n");
            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                sb.append(headers.name(i)).append(": ").append(headers.value(i)).append('\n');
            }
            sb.append("<--- END HTTP");
            // Only the first matching marker is appended, in this order.
            if (response.body() == null) {
                sb.append(" (response body is null)");
            } else if (!HttpHeaders.hasBody(response)) {
                sb.append(" (method no response body)");
            } else if (hasEncodedBody(response.headers())) {
                sb.append(" (encoded response body)");
            }
            sb.append('\n');
            Logger2.log("%s", sb.toString());
        }
        return response;
    }
}
