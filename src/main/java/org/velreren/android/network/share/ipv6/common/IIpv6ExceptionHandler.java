package org.velreren.android.network.share.ipv6.common;

/**
 * Receives IPv6 connect failures and fallbacks, e.g. to report them.
 */
public interface IIpv6ExceptionHandler {

    void handle(String message, Exception exception, String module, String type);
}
