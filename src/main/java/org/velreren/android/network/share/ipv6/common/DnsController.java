/*
 * Reorders a resolved address list in place so that either all IPv4 or all IPv6 addresses come
 * first. The constructor always builds the IPv4-first comparator, but builds the IPv6-first one
 * only if the configuration has IPv6 enabled at that moment. sortAddresses uses IPv6 first only
 * when the list holds an IPv6 address, IPv6 is enabled, the host is in the configured domain set
 * and the listener reports an acceptable fail rate. Any other case sorts IPv4 first.
 * Collections.sort is stable, so addresses of one family keep the resolver's order. The list is
 * logged whichever branch ran.
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.Context;

import org.velreren.android.network.share.ipv6.common.util.Ipv6AddressUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class DnsController {
    private static final String TAG = "DnsController";
    private AddressComparator ipv6FirstComparator = null;
    private AddressComparator ipv4FirstComparator = null;
    private Ipv6Configuration networkConfig = null;
    private ICommonConnectListener connectListener = null;

    public DnsController(Context context, Ipv6Configuration networkConfig, ICommonConnectListener connectListener) {
        this.networkConfig = networkConfig;
        this.connectListener = connectListener;
        this.ipv4FirstComparator = new AddressComparator(false);
        if (this.networkConfig.isIpv6Enabled()) {
            this.ipv6FirstComparator = new AddressComparator(true);
        }
    }

    public void sortAddresses(List<InetAddress> addressList, String hostName) {
        if (Ipv6AddressUtils.containsIpv6Address(addressList)) {

            // The null check covers IPv6 being switched on after construction, when no IPv6-first
            // comparator was built.
            if (!networkConfig.isIpv6Enabled() || ipv6FirstComparator == null || connectListener == null) {
                Collections.sort(addressList, ipv4FirstComparator);
            } else {
                // IPv6 goes first only for configured hosts whose fail rate is still reasonable
                Set<String> ipv6Domains = networkConfig.getIpv6Domains();
                // The domain set may be null because parsing an absent or empty domain array
                // yields null rather than an empty set.
                if (ipv6Domains == null || ipv6Domains.isEmpty() || !ipv6Domains.contains(hostName)) {
                    Collections.sort(addressList, ipv4FirstComparator);
                } else if (connectListener.isFailRateReasonable(hostName)) {
                    Collections.sort(addressList, ipv6FirstComparator);
                } else {
                    Collections.sort(addressList, ipv4FirstComparator);
                }
            }
        }
        Ipv6AddressUtils.logAddresses(addressList, hostName, "IPv6AddressList");
    }

    static class AddressComparator implements Comparator<InetAddress> {
        private boolean ipv6First = false;

        public AddressComparator(boolean ipv6First) {
            this.ipv6First = ipv6First;
        }
        @Override
        public int compare(InetAddress addr1, InetAddress addr2) {
            // only IPv4/IPv6 pairs are ordered; addresses of the same family stay equal
            if (addr1 instanceof Inet4Address && addr2 instanceof Inet6Address) {
                // Example: an IPv4 address against an IPv6 one with ipv6First true returns 1, so
                // the IPv4 address sorts after.
                return ipv6First ? 1 : -1;

            }
            if (addr1 instanceof Inet6Address && addr2 instanceof Inet4Address) {

                return ipv6First ? -1 : 1;

            }
            return 0;
        }
    }
}
