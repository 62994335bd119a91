package com.velreren.multilink.route;

import android.net.Network;

/**
 * A second network a download can go over: type 1 is mobile data, 2 is Wi-Fi.
 */
public class MultiLinkRoute {

    public static final int TYPE_CELLULAR = 1;
    public static final int TYPE_WIFI = 2;

    private final int type;
    private final Network network;

    public MultiLinkRoute(int type, Network network) {
        this.type = type;
        this.network = network;
    }

    public int getType() {
        return type;
    }

    public Network getNetwork() {
        return network;
    }
}
