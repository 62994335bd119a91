package com.iqiyi.valrovia.core.config;

import android.content.Context;

import com.iqiyi.valrovia.core.net.util.DeviceInfo;

import com.iqiyi.valrovia.core.UserProfile;
import com.iqiyi.valrovia.core.ValroViaSdkClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one voice SDK instance. Engines read them here; a change of the speech voice,
 * speed or volume tells the config listeners, a change of the speech mode resets them.
 */
public class SdkConfig2 {
    private final Context context;
    private String appKey;
    private String appId;
    private String appSecret;
    private String serverUrl = "";
    private String serverPath;
    private String voice = "";
    private int speed = 5;
    private int volume = 5;
    private int ttsMode = 1;
    private String overrideText;
    private String deviceToken;
    private String deviceId;
    private String userId;
    private String token;
    private String userAgent;
    private String engineType;
    private String asrLanguage;
    private String clientId;
    private String clientSecret;
    private String lastVersion;
    private UserProfile userProfile;
    private ValroViaSdkClient sdkClient;
    private int mainVolume = 100;
    private int bufferSize;
    private int errorCode;
    private int score;
    private int speechSpeed;
    private int env;
    private int recognitionLevel;
    private boolean strictRecognition;
    private long timeout;
    private long lastWakeTime;
    private double threshold;
    private boolean silent;
    private boolean recording;
    private boolean autoReconnect;
    private boolean debugMode;
    private boolean testEnv;
    private boolean partialResults;
    private boolean offline;
    private boolean interruptible;
    private boolean ttsEnabled;
    private boolean cloudEnabled;
    private boolean continuous;
    private boolean reportEnabled;
    private boolean active;
    private boolean cacheEnabled;
    private boolean localFirst;
    private boolean autoStart;
    private boolean nluEnabled;
    private final List<String> hotWords = new ArrayList<>();
    private final List<String> wakeWords = new ArrayList<>();
    private final List<EnvironmentInfo.ConfigListener> listeners = new ArrayList<>();

    public SdkConfig2(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public synchronized void addConfigListener(EnvironmentInfo.ConfigListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeConfigListener(EnvironmentInfo.ConfigListener listener) {
        listeners.remove(listener);
    }

    private void notifyChanged(boolean reset) {
        List<EnvironmentInfo.ConfigListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (EnvironmentInfo.ConfigListener listener : copy) {
            if (reset) {
                listener.onReset();
            } else {
                listener.onConfigChanged();
            }
        }
    }

    public void setSpeaker(String speaker) {
        setLastWord(speaker);
    }

    /**
     * The speech voice.
     */
    public void setLastWord(String word) {
        voice = word == null ? "" : word;
        notifyChanged(false);
    }

    public void updateLastWord(String version) {
        lastVersion = version;
    }

    public String getLastWord() {
        return voice;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        notifyChanged(false);
    }

    /**
     * The speech volume and speed.
     */
    public void setSilenceThresholds(int volume, int speed) {
        this.volume = volume;
        this.speed = speed;
        notifyChanged(false);
    }

    public int getMinSilence() {
        return volume;
    }

    public int getMaxSilence() {
        return speed;
    }

    public void setDownloadMode(int mode) {
        setAsrMode(mode);
    }

    /**
     * The speech mode: 1 online, 2 offline, 3 online with offline fallback.
     */
    public void setAsrMode(int mode) {
        ttsMode = mode;
        notifyChanged(true);
    }

    public int getAsrMode() {
        return ttsMode;
    }

    public void setServerUrl(String host) {
        serverUrl = host == null ? "" : host;
    }

    public String getRequestUrl() {
        return serverUrl;
    }

    public void setAppCredentials(Context context, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setScene(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The id set with setDeviceId, or the device's Android id while none is set.
     */
    public String getDeviceId(Context context) {
        if (deviceId != null && !deviceId.isEmpty()) {
            return deviceId;
        }
        return DeviceInfo.getInstance(context).getAndroidId();
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setSdkClient(ValroViaSdkClient client) {
        sdkClient = client;
    }

    public ValroViaSdkClient getSdkClient() {
        return sdkClient;
    }

    public void setCloudEnabled(boolean enabled) {
        cloudEnabled = enabled;
    }

    public boolean isCloudEnabled() {
        return cloudEnabled;
    }

    public synchronized void addHotWords(List<String> words) {
        if (words != null) {
            hotWords.addAll(words);
        }
    }

    public synchronized void addExtraWord(String word) {
        hotWords.add(word);
    }

    public synchronized void addWakeWord(String word) {
        if (!wakeWords.contains(word)) {
            wakeWords.add(word);
        }
    }

    public synchronized void removeWakeWord(String word) {
        wakeWords.remove(word);
    }

    public synchronized boolean matchesWakeWord(String word) {
        return wakeWords.contains(word);
    }

    public synchronized void clearWords() {
        hotWords.clear();
        wakeWords.clear();
    }

    public void setOverrideText(String text) {
        overrideText = text;
    }

    public void setVoice(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setAsrLanguage(String language) {
        asrLanguage = language;
    }

    public void setServerPath(String path) {
        serverPath = path;
    }

    public void setUserProfile(UserProfile profile) {
        userProfile = profile;
    }

    public UserProfile getSdkCallback() {
        return userProfile;
    }

    /**
     * The host app's label, sent as the source of each voice input.
     */
    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public void setVolume(int volume) {
        mainVolume = volume;
    }

    /**
     * The gain of the microphone audio in percent (ValroViaSdkWrapper.setVolume); 100 leaves it.
     */
    public int getVolumePercent() {
        return mainVolume;
    }

    /**
     * The loudness, 0 to 10, above which the microphone hears voice (ValroViaSdkWrapper.setGain).
     */
    public double getVoiceThreshold() {
        return threshold;
    }

    /**
     * The server finds where speech ends (ValroViaSdkWrapper.setVadEnabled).
     */
    public boolean useServerVad() {
        return debugMode;
    }

    /**
     * The microphone records in communication mode, with the platform's echo cancelling
     * (ValroViaSdkWrapper.setEchoCancel).
     */
    public boolean useCommunicationMode() {
        return offline;
    }

    /**
     * How long the recognizer waits for speech to start (ValroViaSdkWrapper.setTimeout); 0 leaves
     * the recognizer's own.
     */
    public long getStartpointTimeout() {
        return timeout;
    }

    /**
     * How long a silence ends the utterance (ValroViaSdkWrapper.setSessionTimeout); 0 leaves the
     * recognizer's own.
     */
    public int getEndpointTimeout() {
        return (int) lastWakeTime;
    }

    /**
     * The microphone stays open for wake words (ValroViaSdkWrapper.setMicEnabled).
     */
    public boolean isRecording() {
        return recording;
    }

    public void setBufferSize(int size) {
        bufferSize = size;
    }

    public void setErrorCode(int code) {
        errorCode = code;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSpeechSpeed(int speed) {
        speechSpeed = speed;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public void setRecognitionMode(int level, boolean strict) {
        recognitionLevel = level;
        strictRecognition = strict;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setLastWakeTime(long time) {
        lastWakeTime = time;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setTestEnv(boolean testEnv) {
        this.testEnv = testEnv;
    }

    public void setPartialResults(boolean partialResults) {
        this.partialResults = partialResults;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setInterruptible(boolean interruptible) {
        this.interruptible = interruptible;
    }

    public boolean isInterruptible() {
        return interruptible;
    }

    public void setTtsEnabled(boolean enabled) {
        ttsEnabled = enabled;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setLocalFirst(boolean localFirst) {
        this.localFirst = localFirst;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setNluEnabled(boolean enabled) {
        nluEnabled = enabled;
    }
}
