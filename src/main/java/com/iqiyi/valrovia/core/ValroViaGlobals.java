/*
 * Static entry points that pass the audio source, location, command info and runtime flags
 * straight to EnvironmentInfo, plus integer constants for the input source and the listening mode.
 * Each method does nothing beyond its one delegating call, so any state or ordering rule lives in
 * EnvironmentInfo.
 */
package com.iqiyi.valrovia.core;

import android.content.Context;
import android.location.Location;

import com.iqiyi.valrovia.core.config.EnvironmentInfo;

public class ValroViaGlobals {
    /**
     * Input source selectors: 1 for the microphone, 2 for a file.
     */
    public static final int SOURCE_MIC = 1;
    public static final int SOURCE_FILE = 2;

    /**
     * These MODE values share 1 and 2 with ValroViaStatusCodes.MODE_SHORT and MODE_LONG, so the two
     * sets cannot be told apart by value.
     */
    public static final int MODE_DEFAULT = 0;

    public static final int MODE_ONE_SHOT = 1;
    public static final int MODE_CONTINUOUS = 2;
    public static final int MODE_MANUAL = 3;
    public static final int MODE_AUTO = 4;

    /**
     * Mutable carrier for a recognized command, holding its domain, intent name and raw text.
     */
    public static class CommandInfo {
        public String domain;
        public String intentName;
        public String text;
    }

    public static void updateLocation(Context context, Location location) {
        EnvironmentInfo.updateLocation(context, location);
    }

    public static void setAudioSource(ValroViaAudioSource audioSource) {
        EnvironmentInfo.setAudioSource(audioSource);
    }

    /**
     * Passes three command entries together in one call, keeping their argument order.
     */
    public static void sendCommandInfo(CommandInfo first, CommandInfo second, CommandInfo third) {
        EnvironmentInfo.sendCommandInfo(first, second, third);
    }

    public static void setUserAgentLocal(String userAgent) {
        EnvironmentInfo.setUserAgentLocal(userAgent);
    }

    public static void setAsrMuted(boolean muted) {
        EnvironmentInfo.setAsrMuted(muted);
    }

    public static void setSceneTag(String tag) {
        EnvironmentInfo.setSceneTag(tag);
    }

    public static void setKeepAlive(boolean keepAlive) {
        EnvironmentInfo.setKeepAlive(keepAlive);
    }

    public static void setOfflineMode(boolean offlineMode) {
        EnvironmentInfo.setOfflineMode(offlineMode);
    }

    public static void setLogEnabled(boolean enabled) {
        EnvironmentInfo.setLogEnabled(enabled);
    }

    /**
     * Single-command counterpart of sendCommandInfo, also passed on unchanged.
     */
    public static void sendCommand(CommandInfo commandInfo) {
        EnvironmentInfo.sendCommand(commandInfo);
    }
}
