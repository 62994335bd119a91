/*
 * Stand-in for the Xiaomi push SDK message (vendor SDK, not served by any registry): only the
 * members this app calls. There is no vendor push service on this host, so nothing arrives from
 * outside.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
