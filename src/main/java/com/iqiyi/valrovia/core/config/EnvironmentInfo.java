package com.iqiyi.valrovia.core.config;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.iqiyi.valrovia.core.ValroViaAudioSource;
import com.iqiyi.valrovia.core.ValroViaGlobals;

import java.util.List;

/**
 * Process-wide settings of the voice SDK, set through ValroViaGlobals and read by its engines.
 */
public class EnvironmentInfo {

    /**
     * Told when a setting that running engines use has changed, or when the settings are reset.
     */
    public interface ConfigListener {
        void onConfigChanged();

        void onReset();
    }

    private static volatile Location location;
    private static volatile String city;
    private static volatile ValroViaAudioSource audioSource;
    private static volatile ValroViaGlobals.CommandInfo speechAuth;
    private static volatile ValroViaGlobals.CommandInfo ttsAuth;
    private static volatile ValroViaGlobals.CommandInfo duerAuth;
    private static volatile String deviceName;
    private static volatile String productId;
    private static volatile boolean recordingEnabled = true;
    private static volatile boolean autoLocate;
    private static volatile boolean speechEnabled;
    private static volatile boolean testMode;

    /**
     * The city is looked up from the location once here, so readers get it without a lookup.
     */
    public static void updateLocation(Context context, Location newLocation) {
        location = newLocation;
        if (newLocation == null || !Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(newLocation.getLatitude(), newLocation.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                city = addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Location getLocation() {
        return location;
    }

    public static String getCity() {
        return city;
    }

    public static void setAudioSource(ValroViaAudioSource source) {
        audioSource = source;
    }

    public static ValroViaAudioSource getAudioSource() {
        return audioSource;
    }

    /**
     * The credentials of the speech recognizer, the speech synthesizer and the dialog service, in
     * this order.
     */
    public static void sendCommandInfo(ValroViaGlobals.CommandInfo speech, ValroViaGlobals.CommandInfo tts,
                                       ValroViaGlobals.CommandInfo duer) {
        speechAuth = speech;
        ttsAuth = tts;
        duerAuth = duer;
    }

    /**
     * One account for all three services.
     */
    public static void sendCommand(ValroViaGlobals.CommandInfo commandInfo) {
        sendCommandInfo(commandInfo, commandInfo, commandInfo);
    }

    public static ValroViaGlobals.CommandInfo getSpeechAuth() {
        return speechAuth;
    }

    public static ValroViaGlobals.CommandInfo getTtsAuth() {
        return ttsAuth;
    }

    public static ValroViaGlobals.CommandInfo getDuerAuth() {
        return duerAuth;
    }

    public static void setUserAgentLocal(String userAgent) {
        deviceName = userAgent;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static void setSceneTag(String tag) {
        productId = tag;
    }

    public static String getProductId() {
        return productId;
    }

    public static void setAsrMuted(boolean muted) {
        recordingEnabled = !muted;
    }

    public static boolean isRecordingEnabled() {
        return recordingEnabled;
    }

    public static void setKeepAlive(boolean keepAlive) {
        autoLocate = keepAlive;
    }

    public static boolean isAutoLocate() {
        return autoLocate;
    }

    public static void setOfflineMode(boolean offlineMode) {
        speechEnabled = offlineMode;
    }

    public static boolean isSpeechEnabled() {
        return speechEnabled;
    }

    public static void setLogEnabled(boolean enabled) {
        testMode = enabled;
    }

    public static boolean isTestMode() {
        return testMode;
    }
}
