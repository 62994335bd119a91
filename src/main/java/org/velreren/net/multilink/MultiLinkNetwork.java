/*
 * Mutable holder pairing a net type code with an Android Network; MultiLinkDns reads getNetwork to
 * choose where lookups happen.
 */
package org.velreren.net.multilink;

import android.net.Network;

public class MultiLinkNetwork {

    /**
     * Codes for netType; setNetType accepts any int without checking it against these three.
     */
    public final static int NET_TYPE_DEFAULT = 0;
    public final static int NET_TYPE_WIFI = 1;
    public final static int NET_TYPE_MOBILE = 2;

    /**
     * network type
     */
    private int netType;

    /**
     * android_l network object
     */
    private Network network;


    /**
     * get network type
     */
    public int getNetType() {
        return netType;
    }

    /**
     * get network
     */
    public Network getNetwork() {
        return network;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    @Override
    public String toString() {
        // network is printed through its own toString and shows null when unset.
        return "MultiLinkNetwork { " +
                "netType = " + netType + ", " +
                "network = " + network +
                "}";
    }
}
