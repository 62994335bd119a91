package org.velreren.net.multilink;

import java.net.Socket;

public interface IMultiLinkTurbo {

    void init();
    boolean isReady();

    /**
     * get avaliable network
     */
    MultiLinkNetwork getAccelerateNetwork();

    /**
     * bind socket to network
     */
    boolean bindSocket(int netType, Socket socket);

    /**
     * bind process to network
     */
    void bindToNetwork(int netType);

    /**
     * raise network priority
     */
    void raisePriority(int level);
}
