package com.velreren.security.fingerprint.wrapper.log;

/** Where the fingerprint module writes its debug lines. */
public interface IFingerPrintDebugLog {

    void log(String msg, Object... params);

    void setDebug(boolean debug);

    boolean isDebug();
}
