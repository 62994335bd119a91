package org.velreren.net.entity;

/**
 * A JSON text body.
 */
public class JsonBody extends TextBody {

    public JsonBody(String content) {
        super("application/json; charset=", content);
    }
}
