package com.velreren.share.delegate;

/**
 * Debug logger that a host app may hand in through ShareConfig.
 */
public interface IDebuglog {

    boolean isDebug();

    void setDebug(boolean debug);

    void log(String tag, String msg);

    void log(String tag, Object... params);
}
