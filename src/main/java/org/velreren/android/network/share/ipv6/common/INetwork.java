package org.velreren.android.network.share.ipv6.common;

import java.util.Map;

/**
 * Fetches the IPv6 configuration; HttpNetwork unless the app supplies its own.
 */
public interface INetwork {

    void appendParams(Map<String, String> params);

    void fetch(String url, INetworkCallback callback);
}
