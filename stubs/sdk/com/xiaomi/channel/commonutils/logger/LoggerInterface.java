/*
 * Stand-in for the Xiaomi push SDK logger interface (vendor SDK, not served by any registry): only
 * the members this app calls. There is no vendor push service on this host, so nothing arrives
 * from outside.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
