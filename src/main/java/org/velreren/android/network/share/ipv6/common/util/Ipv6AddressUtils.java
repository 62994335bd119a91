package org.velreren.android.network.share.ipv6.common.util;

import org.velreren.android.network.share.ipv6.common.IPv6Log;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

public class Ipv6AddressUtils {

    public static boolean isIpv6SocketAddress(InetSocketAddress address) {
        return address != null && address.getAddress() instanceof Inet6Address;
    }

    public static boolean containsIpv6Address(List<InetAddress> addresses) {
        if (addresses != null) {
            for (InetAddress address : addresses) {
                if (address instanceof Inet6Address) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void logAddresses(List<InetAddress> addresses, String host, String tag) {
        if (IPv6Log.isEnabled()) {
            IPv6Log.log(tag, host + " -> " + addresses);
        }
    }
}
