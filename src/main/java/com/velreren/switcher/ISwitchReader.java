package com.velreren.switcher;

import androidx.annotation.NonNull;

/** Reads the app's switches (cloud-controlled settings) by key; "" when a key is not set. */
public interface ISwitchReader {

    String getValue(@NonNull String key);

    String getValue(@NonNull String key, String miss);

    String getValueForAndroidTech(@NonNull String onoff);

    String getValueForMQiyiAndroidTech(@NonNull String onOff);

    int getValueForMQiyiAndroidTechAsInt(@NonNull String onOff);

    long getValueForMQiyiAndroidTechAsLong(@NonNull String onOff);

    String getValueForResourceKey(@NonNull String version, String resource);

    String getValueForSwitchKey(@NonNull String version, String switchf);

    String getAbProfileNode();

    String getAbtestNode();

    String getBiAbNode(String nodeName);

    String getBiAbNodeWithBiFullNode(String name);
}
