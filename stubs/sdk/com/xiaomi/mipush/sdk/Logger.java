/*
 * Stand-in for the Xiaomi push SDK logger (vendor SDK, not served by any registry): only the
 * members this app calls. There is no vendor push service on this host, so nothing arrives from
 * outside.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface loggerInterface) {
        logger = loggerInterface;
    }
}
