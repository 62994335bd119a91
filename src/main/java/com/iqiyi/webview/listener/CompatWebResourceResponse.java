/*
 * Subclasses the platform WebResourceResponse and passes both of its constructors through
 * unchanged. The second one takes a status code, reason phrase and headers, and needs API 21.
 */
package com.iqiyi.webview.listener;

import android.os.Build;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.InputStream;
import java.util.Map;

public class CompatWebResourceResponse extends WebResourceResponse {

    /**
     * A shared instance with null MIME type, encoding and body. Callers can reuse it instead of
     * building a new empty response each time.
     */
    public static final CompatWebResourceResponse EMPTY = new CompatWebResourceResponse(null, null, null);

    public CompatWebResourceResponse(String mimeType, String encoding,
                                     InputStream data) {
        super(mimeType, encoding, data);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CompatWebResourceResponse(String mimeType, String encoding, int statusCode,
                                     @NonNull String reasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        super(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }

}
