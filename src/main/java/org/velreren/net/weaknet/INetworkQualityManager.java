package org.velreren.net.weaknet;

/**
 * Rates the current network for weak-network adaptation; the host app supplies it.
 */
public interface INetworkQualityManager {

    /** The current network level; higher means a weaker network. */
    int getNetLevel();
}
