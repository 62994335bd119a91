package gateway;

import static org.junit.Assert.assertEquals;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A message published by one Paho client reaches another through mosquitto at the address that
 * the setting youxi.mqtt.server names (the app's MqttManager, which reads it, is not yet in the build).
 */
public class MqttBrokerTest {

    @Test
    public void aPublishedMessageReachesTheSubscriber() throws Exception {
        MqttBroker.start();
        String server = System.getProperty("youxi.mqtt.server");
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        MqttClient reader = new MqttClient(server, "reader", new MemoryPersistence());
        MqttClient writer = new MqttClient(server, "writer", new MemoryPersistence());
        reader.connect();
        reader.subscribe("scene/42", 1, (topic, message) -> received.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
        writer.connect();
        writer.publish("scene/42", "take 3 is good".getBytes(StandardCharsets.UTF_8), 1, false);

        assertEquals("take 3 is good", received.poll(10, TimeUnit.SECONDS));
        writer.disconnect();
        reader.disconnect();
    }
}
