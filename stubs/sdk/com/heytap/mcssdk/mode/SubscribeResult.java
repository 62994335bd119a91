/*
 * Stand-in for the OPPO push SDK alias/tag result (vendor SDK, not served by any registry): only
 * the members this app calls. There is no vendor push service on this host, so nothing arrives
 * from outside.
 */
package com.heytap.mcssdk.mode;

public class SubscribeResult {
    private String content;

    public String getContent() {
        return content;
    }
}
