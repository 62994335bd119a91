package org.velreren.android.pingback.internal.schema;

import android.content.Context;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The declared pingback types: {"version": "...", "events": {"<t>": {"url": "...", "fields":
 * ["t", ...]}}}. A pingback of a declared type keeps only the declared parameters.
 */
public class PingbackSchema {
    private final String version;
    private final Map<String, SchemaEvent> events;

    private PingbackSchema(String version, Map<String, SchemaEvent> events) {
        this.version = version;
        this.events = events;
    }

    public String getVersion() {
        return version;
    }

    @Nullable
    public SchemaEvent getEvent(String type) {
        return type == null ? null : events.get(type);
    }

    /** The schema of the app's asset "pingback_schema.json"; null when it ships none. */
    @Nullable
    public static PingbackSchema load(Context context) {
        try (InputStream in = context.getAssets().open("pingback_schema.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return parse(out.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    static PingbackSchema parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        Map<String, SchemaEvent> events = new HashMap<>();
        JSONObject eventsJson = root.optJSONObject("events");
        if (eventsJson != null) {
            for (Iterator<String> it = eventsJson.keys(); it.hasNext(); ) {
                String type = it.next();
                JSONObject event = eventsJson.getJSONObject(type);
                Map<String, SchemaField> fields = new LinkedHashMap<>();
                JSONArray names = event.optJSONArray("fields");
                for (int i = 0; names != null && i < names.length(); i++) {
                    fields.put(names.getString(i), new SchemaField(names.getString(i)));
                }
                events.put(type, new SchemaEvent(event.optString("url"), fields));
            }
        }
        return new PingbackSchema(root.optString("version"), events);
    }
}
