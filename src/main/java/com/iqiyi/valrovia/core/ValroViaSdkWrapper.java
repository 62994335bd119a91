/*
 * Host-facing settings facade over a single SdkConfig2 engine built from the application context
 * and the app key. Most setters forward their argument to exactly one engine method, often under a
 * different name; for example, setCity reaches setDeviceToken and setSampleRate reaches
 * setBufferSize. So the engine method, not the wrapper's name, decides the effect. Only setScene,
 * setSceneWithOptions and adjustVolume combine or derive values, and package-private members
 * expose the engine, the client and the wake-word check within the package.
 */
package com.iqiyi.valrovia.core;

import android.content.Context;

import com.iqiyi.valrovia.core.config.SdkConfig2;

import java.util.List;

public class ValroViaSdkWrapper {
    private final SdkConfig2 engine;
    private final String appKey;
    private Context appContext;

    /**
     * Keeps only the application context, so the wrapper does not hold on to the caller's Activity
     * or Service. The engine is built once here and never replaced, since the field is final.
     */
    ValroViaSdkWrapper(Context context, String appKey) {
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
        engine = new SdkConfig2(appContext, appKey);
    }

    public void setScene(String scene) {
        // Some named scenes map to a fixed id with preset silence thresholds
        if ("qilu".equals(scene)) {
            // "qilu" becomes id "203" with silence thresholds (5, 7), and "dudangman" becomes
            // "207" with (6, 7). Any other value, including null, is passed through unchanged and
            // leaves the thresholds as they were.
            engine.setLastWord("203");
            engine.setSilenceThresholds(5, 7);
        } else if ("dudangman".equals(scene)) {
            engine.setLastWord("207");
            engine.setSilenceThresholds(6, 7);
        } else {
            engine.setLastWord(scene);
        }
    }

    public void setSceneWithOptions(String scene, int maxDuration, int minSilence) {
        // Order matters: setScene may apply preset thresholds first, and these arguments then
        // overwrite them. For example, ("qilu", 10, 3) ends with id "203" and thresholds (3, 10)
        // instead of (5, 7). The engine takes the minimum silence first and the maximum duration
        // second.
        setScene(scene);
        engine.setSilenceThresholds(minSilence, maxDuration);
    }

    public void setWakeupWord(String wakeupWord) {
        engine.setOverrideText(wakeupWord);
    }

    public void setServerUrl(String host) {
        engine.setServerUrl(host);
    }

    public void setVolume(int mv) {
        engine.setVolume(mv);
    }

    public void setTimeout(long timeout) {
        engine.setTimeout(timeout);
    }

    public void setDebugEnabled(boolean silent) {
        engine.setSilent(silent);
    }

    public void setMicEnabled(boolean micEnabled) {
        engine.setRecording(micEnabled);
    }

    public void setAsrEnabled(boolean asrEnabled) {
        engine.setAutoReconnect(asrEnabled);
    }

    public void setUserProfile(UserProfile profile) {
        engine.setUserProfile(profile);
    }

    public void setCity(String city) {
        engine.setDeviceToken(city);
    }

    public void setSampleRate(int sampleRate) {
        engine.setBufferSize(sampleRate);
    }

    public void adjustVolume(int volume) {
        // Reads the current minimum silence back so that only the second threshold changes; after
        // setScene("qilu") and then adjustVolume(9), the thresholds become (5, 9).
        engine.setSilenceThresholds(engine.getMinSilence(), volume);
    }

    public void setVadEnabled(boolean enabled) {
        engine.setDebugMode(enabled);
    }

    @Deprecated
    public void setLegacyFlag(boolean enabled) {
        engine.setTestEnv(enabled);
    }

    public void setNoiseCancel(boolean enabled) {
        engine.setPartialResults(enabled);
    }

    public void setEchoCancel(boolean enabled) {
        engine.setOffline(enabled);
    }

    public void setInterruptible(boolean enabled) {
        engine.setInterruptible(enabled);
    }

    public void setRecordEnabled(boolean enabled) {
        engine.setTtsEnabled(enabled);
    }

    public void setCameraEnabled(boolean enabled) {
        engine.setCloudEnabled(enabled);
    }

    public void initSdk(Context context, String app_id, String app_key) {
        // Credentials go to the engine together with the context passed here, not the stored
        // application context.
        engine.setAppCredentials(context, app_id, app_key);
    }

    public void setDisplayMode(int mode) {
        engine.setErrorCode(mode);
    }

    public void setGain(double gain) {
        engine.setThreshold(gain);
    }

    public void setLogLevel(int level) {
        engine.setScore(level);
    }

    public void setSessionTimeout(long timeout) {
        engine.setLastWakeTime(timeout);
    }

    public void setAutoSpeak(boolean autoSpeak) {
        engine.setContinuous(autoSpeak);
    }

    /**
     * Package-private accessor so other classes in this package can reach the engine directly.
     */
    SdkConfig2 getEngine() {
        return engine;
    }

    public void setTtsEnabled(boolean enabled) {
        engine.setReportEnabled(enabled);
    }

    void setSdkClient(ValroViaSdkClient client) {
        engine.setSdkClient(client);
    }

    public void setUserAgent(String userAgent) {
        engine.setVoice(userAgent);
    }

    boolean hasCapability(String capability) {
        // The result comes straight from the engine's wake-word match on the given string.
        return engine.matchesWakeWord(capability);
    }

    public void setHotwords(List<String> hotwords) {
        engine.addHotWords(hotwords);
    }

    public void setUserId(String userId) {
        engine.addExtraWord(userId);
    }

    public void setDeviceId(String deviceId) {
        engine.addWakeWord(deviceId);
    }

    public void reset() {
        // Delegates to clearWords; the wrapper holds no other state to reset.
        engine.clearWords();
    }

    public String getSessionId() {
        return engine.getRequestUrl();
    }

    public void setChannel(String channel) {
        engine.removeWakeWord(channel);
    }

    public void setDebugMode(boolean debug) {
        engine.setActive(debug);
    }

    public void setLanguage(String language) {
        engine.setToken(language);
    }

    public void setWakeupLevel(int level, boolean useStrict) {
        engine.setRecognitionMode(level, useStrict);
    }

    public void setMuted(boolean muted) {
        engine.setCacheEnabled(muted);
    }

    public void setAutoRecord(boolean autoRecord) {
        engine.setLocalFirst(autoRecord);
    }

    public void setCredentials(String client_id, String client_secret) {
        engine.setScene(client_id, client_secret);
    }

    public void setTheme(String theme) {
        engine.setAsrLanguage(theme);
    }

    public void setCustomArg(String customArg) {
        engine.setEngineType(customArg);
    }

    public void setDisplayHeight(int height) {
        engine.setSpeechSpeed(height);
    }

    public void setProxy(String proxy) {
        engine.setUserId(proxy);
    }

    public void setAutoStart(boolean autoStart) {
        engine.setAutoStart(autoStart);
    }

    public void setRegion(String region) {
        engine.setDeviceId(region);
    }

    public void setRetryCount(int count) {
        engine.setEnv(count);
    }

    public void setPrivacyMode(boolean privacyMode) {
        engine.setNluEnabled(privacyMode);
    }

    public void setDeviceModel(String deviceModel) {
        engine.setServerPath(deviceModel);
    }

    public void setMaxDuration(int duration) {
        engine.setAsrMode(duration);
    }

    public void setAppVersion(String version) {
        engine.updateLastWord(version);
    }
}
