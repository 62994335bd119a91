package com.iqiyi.ares;

/**
 * A local result code of a gateway call and its message.
 */
public interface AresCodeInfo {
    int getCode();

    String getMessage();
}
