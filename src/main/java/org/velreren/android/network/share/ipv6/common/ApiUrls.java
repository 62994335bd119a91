package org.velreren.android.network.share.ipv6.common;

/**
 * Fetched by Ipv6Configuration.requestConfig through the configured INetwork.
 */
public class ApiUrls {
    /**
     * Endpoint of the IPv6 configuration.
     */
    public static final String IPV6_URL = "https://config.example/fusion/3.0/https/ipv6";
}
