/*
 * Mutable holder for a session token, a retry count and an id, with plain getters and setters and
 * no validation; the strings start null and the count starts at 0.
 */
package org.velreren.video.module.player.exbean;

public class PlayerSessionInfo {
    private String token;
    private int retryCount;
    private String id;

    public String getToken() {
        return token;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getId() {
        return id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setId(String id) {
        this.id = id;
    }
}
