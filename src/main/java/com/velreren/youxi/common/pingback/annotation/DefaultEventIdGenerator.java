/*
 * The default source of pingback event ids. It hashes the device id, the current time in
 * milliseconds and a random int, joined as one string. Each call creates a new Random.
 */
package com.velreren.youxi.common.pingback.annotation;

import com.velreren.youxi.common.utils.DeviceStore;
import com.velreren.youxi.common.utils.HashUtils;

import java.util.Random;

public class DefaultEventIdGenerator implements PingBackEventIdGenerator {

    @Override
    public String generate() {
        int rand = new Random().nextInt();
        String deviceId = DeviceStore.getInstance().getDeviceId();
        long timestamp = System.currentTimeMillis();
        HashUtils hashUtils = new HashUtils();
        String eventId = hashUtils.hash(deviceId + timestamp + rand);
        return eventId;
    }

}
