/*
 * Test helper for the chat's MQTT server, which can't be had: starts Debian's mosquitto broker on
 * 127.0.0.1 at a free port (anonymous, no persistence) and points the app's MQTT client at it
 * through the setting youxi.mqtt.server. .ci/run installs mosquitto. A running GatewayServer
 * subscribes to it to keep the chat's messages.
 */
package gateway;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class MqttBroker {

    private static Process broker;

    /**
     * Starts mosquitto once per JVM (it stops when the JVM ends) and sets youxi.mqtt.server;
     * later calls return the same address. Returns the broker's URI, tcp://127.0.0.1:port.
     */
    public static synchronized String start() throws IOException, InterruptedException {
        String running = System.getProperty("youxi.mqtt.running");
        if (running != null) {
            return running;
        }
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        File conf = File.createTempFile("mosquitto", ".conf");
        conf.deleteOnExit();
        Files.write(conf.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous true\npersistence false\n")
                .getBytes(StandardCharsets.UTF_8));
        String binary = new File("/usr/sbin/mosquitto").canExecute() ? "/usr/sbin/mosquitto" : "mosquitto";
        broker = new ProcessBuilder(binary, "-c", conf.getPath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(MqttBroker::stop));
        for (int i = 0; ; i++) {
            try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), port)) {
                break;
            } catch (IOException notYet) {
                if (!broker.isAlive() || i == 100) {
                    stop();
                    throw new IOException("mosquitto did not start on port " + port, notYet);
                }
                Thread.sleep(50);
            }
        }
        String uri = "tcp://127.0.0.1:" + port;
        System.setProperty("youxi.mqtt.server", uri);
        System.setProperty("youxi.mqtt.running", uri);
        GatewayServer.listen(uri);   // the gateway, when it runs, keeps the chat's messages
        return uri;
    }

    /** Stops the broker that start() began, if it runs. */
    public static synchronized void stop() {
        if (broker != null) {
            broker.destroy();
            broker = null;
            System.clearProperty("youxi.mqtt.running");
        }
    }
}
