/*
 * Result of one call: status code, id, headers, body and timing. ResponseBuilder assembles it
 * either from a gateway reply in Dispatcher2, whose headers arrive as a JSON string, or from an
 * AresCode for local failures and timeouts. Setting the timing also computes its durations.
 */
package com.iqiyi.ares;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AresResponse {
    private int statusCode;
    private String id;
    private Headers2 headers;
    private String body;
    private AresTiming timing;

    AresResponse(ResponseBuilder builder) {
        this.id = builder.id;
        this.statusCode = builder.statusCode;
        this.headers = builder.headers;
        this.body = builder.body;
        this.timing = builder.timing;
    }

    public AresTiming getTiming() {
        return timing;
    }

    public String getBody() {
        return body;
    }

    public Headers2 getHeaders() {
        return headers;
    }

    public String getId() {
        return id;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        // Dereferences headers, timing and body, so all three must be non-null. The body is
        // included only when it is shorter than 1000 characters.
        StringBuffer sb = new StringBuffer();
        sb.append("requestId: " + id + "\n");
        sb.append("StatusCode: " + statusCode + "\n");
        sb.append("header: " + headers.toJson() + "\n");
        sb.append(timing.toString());
        if (body.length() < 1000) {
            sb.append("body: " + body + "\n");
        }

        return sb.toString();
    }

    public static class ResponseBuilder {
        private int statusCode;
        private String id;
        private Headers2 headers;
        private String body;
        private AresTiming timing;

        public ResponseBuilder() {
            // Headers default to an empty Headers2, so a response built without headers still has
            // a non-null header map.
            headers = new Headers2();
        }

        public ResponseBuilder setHeaders(Headers2 headers) {
            this.headers = headers;

            return this;
        }

        /**
         * Expects a JSON object that maps each header name to an array of strings, for example
         * {"a":["x","y"]}, which gives header a with values x and y. Empty input, or JSON that
         * fails to parse, keeps the previous headers. A non-string element throws
         * ClassCastException.
         */
        public ResponseBuilder setHeadersJson(String headers) {
            if (TextUtils.isEmpty(headers)) {
                return this;
            }

            try {
                JSONObject jsonObject = new JSONObject(headers);
                Headers2 headers2 = new Headers2();
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONArray jsonArray = jsonObject.getJSONArray(key);
                    List<String> values = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The cast requires every array element to be a JSON string.
                        values.add((String) jsonArray.get(i));
                    }
                    headers2.set(key, values);
                }

                this.headers = headers2;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return this;
        }

        public ResponseBuilder setBody(String body) {
            this.body = body;

            return this;
        }

        public ResponseBuilder setId(String id) {
            this.id = id;

            return this;
        }

        public ResponseBuilder setStatusCode(int statusCode) {
            this.statusCode = statusCode;

            return this;
        }

        public ResponseBuilder setTiming(AresTiming timing) {
            this.timing = timing;
            // Durations are computed at this moment, so every timestamp on the timing must be set
            // before setTiming. A null timing throws here.
            timing.computeDurations();
            return this;
        }

        public AresResponse build() {
            return new AresResponse(this);
        }
    }
}
