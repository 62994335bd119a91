/*
 * Holds the current user id in a lazily created process-wide singleton.
 */
package com.velreren.youxi.common.login;

/**
 * 持有当前 userId 的单例
 */
public class CurrentUserId {

    /**
     * The nested holder builds INSTANCE when getInstance is first called, and JVM class
     * initialisation keeps that creation thread-safe.
     */
    private static class Holder {
        private static final CurrentUserId INSTANCE = new CurrentUserId();
    }

    /**
     * Null until set; LoginManager.getUserId fills it only while it is still null.
     */
    private String userId;

    private CurrentUserId() {
    }

    public static CurrentUserId getInstance() {
        return Holder.INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
