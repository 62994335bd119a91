package org.velreren.android.network.share.ipv6.common;

/**
 * The connect statistics DnsController asks before it puts IPv6 addresses first.
 */
public interface ICommonConnectListener {

    boolean isFailRateReasonable(String host);
}
