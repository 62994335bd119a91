package com.velreren.youxi.business.chat.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velreren.youxi.common.utils.DeviceStore;

import gateway.MqttBroker;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The chat's MQTT client against mosquitto: it connects under the device's id, subscribes to the
 * group's topic, and a message it publishes there comes back to its listeners, with the
 * delivery reported by the packet id that publish returned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MqttManagerTest {

    @BeforeClass
    public static void startBroker() throws Exception {
        MqttBroker.start();
    }

    @Test
    public void aPublishedMessageComesBackToTheGroup() throws Exception {
        DeviceStore.getInstance().getOrLoadDeviceId(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        MqttListener listener = new MqttListener() {
            public void onReceive(String payload) { events.add("receive " + payload); }
            public void onConnected(boolean reconnect) { events.add("connected"); }
            public void onLost() { events.add("lost"); }
            public void onFail() { events.add("fail"); }
            public void onSendFail(String data) { events.add("sendFail " + data); }
            public void onSendSucc(int id) { events.add("sent " + id); }
        };
        MqttManager mqtt = MqttManager.getInstance();
        mqtt.addListener(listener);
        mqtt.start("/group/42");
        waitFor(events, "connected");
        assertTrue(mqtt.isConnected());

        int id = mqtt.publish("{\"content\":\"take 3 is good\"}", "/group/42");
        waitFor(events, "receive {\"content\":\"take 3 is good\"}");
        waitFor(events, "sent " + id);
        assertTrue(id > 0);

        mqtt.removeListener(listener);
        mqtt.disconnect();
        assertEquals(-1, mqtt.publish("after", "/group/42"));
    }

    private static void waitFor(List<String> events, String event) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(event + " not in " + events, events.contains(event));
    }
}
