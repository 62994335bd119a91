package com.iqiyi.hcim.connector;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.ThreadLocalRandom;

/**
 * A connector server for tests: the app dials the connector on port 5333, so the server takes that
 * port on a loopback address of its own (all of 127.0.0.0/8 is this machine). Suites that run side
 * by side on one machine then neither fail to bind nor dial into each other's server. Tests point
 * the app's "connector" host at {@code server.getInetAddress().getHostAddress()}.
 */
public final class LoopbackConnector {
    public static final int PORT = 5333;

    private LoopbackConnector() {
    }

    public static ServerSocket bind() throws IOException {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int attempt = 1; ; attempt++) {
            byte[] address = {127, (byte) random.nextInt(1, 255), (byte) random.nextInt(256), (byte) random.nextInt(1, 255)};
            ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            try {
                // the last try is 127.0.0.1, for a machine whose loopback holds that address alone
                server.bind(new InetSocketAddress(attempt < 10 ? InetAddress.getByAddress(address)
                        : InetAddress.getLoopbackAddress(), PORT));
                return server;
            } catch (BindException e) {
                server.close();
                if (attempt == 10) {
                    throw e;
                }
            }
        }
    }
}
