package org.velreren.android.pingback.internal.schema;

/**
 * A parameter an event declares.
 */
public class SchemaField {
    public final String name;

    SchemaField(String name) {
        this.name = name;
    }
}
