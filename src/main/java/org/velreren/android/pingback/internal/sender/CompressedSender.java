package org.velreren.android.pingback.internal.sender;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.PostBody;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.logger.PingbackLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Sends a batch by POST as the gzip of the JSON array of their parameters.
 */
class CompressedSender extends PostSender {

    CompressedSender(Pingback pingback) {
        super(pingback);
    }

    @Override
    HttpRequest.Builder<Object> requestBuilder() {
        byte[] body;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(batchBody().getBytes("UTF-8"));
            gzip.close();
            body = bytes.toByteArray();
        } catch (IOException e) {
            PingbackLogger.logException(TAG, e);
            return super.requestBuilder();
        }
        Pingback first = pingbacks.get(0);
        return this.<Object>newRequestBuilder()
                .setUrl(first.getUrl())
                .setMethod(HttpRequest.Method.POST)
                .setAutoAddCommonParams(false)
                .setAutoAddNetSecParams(first.isAddNetSecurityParams())
                .addHeader("Content-Encoding", "gzip")
                .setPostBody(new PostBody<>(body, PostBody.OCTET_STREAM_CONTENT_TYPE, PostBody.BodyType.BYTE_ARRAY_BODY))
                .setGenericType(Object.class);
    }
}
