package org.velreren.android.pingback.internal.schema;

import java.util.Map;

/**
 * A pingback type (its t) of the schema: the parameters it may carry and the url it goes to
 * (empty: its own url).
 */
public class SchemaEvent {
    public final String url;
    private final Map<String, SchemaField> fields;

    SchemaEvent(String url, Map<String, SchemaField> fields) {
        this.url = url;
        this.fields = fields;
    }

    public Map<String, SchemaField> getFields() {
        return fields;
    }
}
