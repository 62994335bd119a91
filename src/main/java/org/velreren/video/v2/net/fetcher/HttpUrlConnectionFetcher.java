/*
 * Runs one blocking HTTP request through HttpURLConnection and turns its outcome into a
 * NetworkResponse. Method and headers are copied from the Request, and a body is written only for
 * POST or PUT. The status, status message and headers are then recorded, and for a 2xx status the
 * body is read and, if a parser is set, parsed. A non-2xx status, an IOException or an
 * IllegalArgumentException becomes the response error and is not thrown. The stream and connection
 * are released in finally, and the built response then goes to deliver together with the callback.
 */
package org.velreren.video.v2.net.fetcher;

import android.text.TextUtils;

import app.device.DeviceFileStore;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.velreren.video.v2.net.NetworkFetcher;
import org.velreren.video.v2.net.NetworkResponse;
import org.velreren.video.v2.net.Request;

public class HttpUrlConnectionFetcher extends NetworkFetcher {
    @Override
    public NetworkResponse<?> fetch(Request<?> request, Callback<?> callback) {
        NetworkResponse.ResponseBuilder builder = new NetworkResponse.ResponseBuilder<>();
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method.name());
            // Turning off the HTTP cache means every fetch reaches the server.
            connection.setUseCaches(false);
            for (Map.Entry<String, String> entry : request.headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // getOutputStream needs doOutput, so it is enabled only for the two methods that can
            // send a body.
            if (request.method == Request.METHOD.POST || request.method == Request.METHOD.PUT) {
                connection.setDoOutput(true);
                connection.setDoInput(true);
            }
            connection.connect();
            // A POST or PUT with a null or empty body sends nothing.
            if (!TextUtils.isEmpty(request.body) && (request.method == Request.METHOD.POST || request.method == Request.METHOD.PUT)) {
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(connection.getOutputStream(), request.charset));
                writer.write(request.body);
                // Closing the writer flushes its buffer into the connection, so the body is sent
                // in full before the response code is read.
                writer.close();
            }
            int statusCode = connection.getResponseCode();
            // This holds the status message, such as "OK" or "Not Found", and it is passed to
            // setUrl.
            String url = connection.getResponseMessage();
            builder.setStatusCode(statusCode).setUrl(url);
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // Each header's value list is stored as its list text, so Content-Type becomes
                // "[text/html]".
                builder.putHeader(entry.getKey(), entry.getValue().toString());
            }
            // The range is 200 to 299: a 204 still reads its body, which is usually empty so the
            // parser is skipped, while a 304 becomes an error.
            if (statusCode >= 200 && statusCode < 300) {
                input = connection.getInputStream();
                String body = readStream(input);
                builder.setBody(body);
                if (!TextUtils.isEmpty(body) && request.parser != null) {
                    builder.setResult(request.parser.parse(body));
                }
            } else {
                builder.setError(new IOException("Unexpected code: " + statusCode + ", message: " + url));
            }
        } catch (IOException | IllegalArgumentException e) {
            builder.setError(e);
        } finally {
            DeviceFileStore.closeQuietly(input);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return deliver(builder.build(), callback);
    }
}
