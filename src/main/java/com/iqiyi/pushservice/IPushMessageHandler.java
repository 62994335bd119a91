package com.iqiyi.pushservice;

/**
 * Receives each push message the in-house channel delivers.
 */
public interface IPushMessageHandler {
    void dispatchMessage(long mid, int duration, String msgContent, long msgTime, boolean needReport, boolean needNotify);
}
