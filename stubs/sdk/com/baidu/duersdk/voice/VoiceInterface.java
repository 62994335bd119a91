/*
 * Stand-in for the Baidu DuerOS SDK's speech recognition and wake-up interface (see
 * DuerSDKFactory): its types and the members that the voice core calls. There is no speech engine
 * here, so DuerSDK.getVoiceRecognize answers null, which its callers treat as no engine.
 */
package com.baidu.duersdk.voice;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONArray;

public interface VoiceInterface {
    enum AUDIOINPUTMODE { INPUTMIC, INPUTFILE, INPUTBYTE, INPUTBYTESTREAM }

    enum NETWORKMODE { NETWORKMODE_ONLINE, NETWORKMODE_OFFLINE }

    enum VOICEMODE { TOUCH, AUTO_REC }

    enum VOICERESULTMODE { VOICE_ONLY, VOICE_DUER, VOICE_INPUT }

    enum WAKEMODE { WAKEMIC, WAKEBYTESTREAM }

    enum VoiceState { READY, BEGIN, PARTIAL, VOLUME, FINISH, REC_END, DUER_RESULT, QYNLP_RESULT, VALROVIA_RESULT, ERROR, EXIT }

    interface IVoiceEventListener {
        void a(VoiceResult result);
    }

    interface IWakeUpEventListener {
        void a(String name, String params, byte[] data, int offset, int length);
    }

    /**
     * The parameters of a recognition or wake-up; the SDK reads them through the letter-named
     * getters, which a caller may override to serve them from its own config.
     */
    class VoiceParam {
        private String appKey, appId, host, language, secretKey, filePath, domain, deviceId, scene, tag, prompt, packageName;
        private int silenceTimeout, bufferSize, sampleRate = 16000, endDelay, retry, startDelay, pauseTime;
        private byte[] audioBytes;
        private HashMap<String, Object> extraParams = new HashMap<>(), params = new HashMap<>();
        private AUDIOINPUTMODE inputMode = AUDIOINPUTMODE.INPUTMIC;
        private NETWORKMODE networkMode = NETWORKMODE.NETWORKMODE_ONLINE;
        private VOICEMODE voiceMode = VOICEMODE.AUTO_REC;
        private VOICERESULTMODE resultMode = VOICERESULTMODE.VOICE_DUER;
        private WAKEMODE wakeMode;
        private Intent intent;
        private JSONArray wakeupWords;
        private boolean enabled;

        public String a() { return appKey; }
        public String b() { return appId; }
        public String c() { return host; }
        public String d() { return language; }
        public int e() { return silenceTimeout; }
        public String f() { return secretKey; }
        public byte[] g() { return audioBytes; }
        public String h() { return filePath; }
        public AUDIOINPUTMODE i() { return inputMode; }
        public int j() { return bufferSize; }
        public String k() { return domain; }
        public HashMap<String, Object> l() { return extraParams; }
        public String m() { return deviceId; }
        public HashMap<String, Object> n() { return params; }
        public String o() { return scene; }
        public NETWORKMODE p() { return networkMode; }
        public Intent q() { return intent; }
        public String r() { return tag; }
        public int s() { return sampleRate; }
        public int t() { return endDelay; }
        public int u() { return retry; }
        public int v() { return startDelay; }
        public int w() { return pauseTime; }
        public VOICEMODE x() { return voiceMode; }
        public VOICERESULTMODE y() { return resultMode; }
        public String z() { return prompt; }
        public WAKEMODE A() { return wakeMode; }
        public JSONArray B() { return wakeupWords; }
        public boolean C() { return enabled; }
        public void D(String appKey) { this.appKey = appKey; }
        public void E(String appId) { this.appId = appId; }
        public void F(String host) { this.host = host; }
        public void G(String language) { this.language = language; }
        public void H(int silenceTimeout) { this.silenceTimeout = silenceTimeout; }
        public void I(String secretKey) { this.secretKey = secretKey; }
        public void J(byte[] audioBytes) { this.audioBytes = audioBytes; }
        public void K(String filePath) { this.filePath = filePath; }
        public void L(int bufferSize) { this.bufferSize = bufferSize; }
        public void M(String domain) { this.domain = domain; }
        public void N(HashMap<String, Object> extraParams) { this.extraParams = extraParams; }
        public void O(String deviceId) { this.deviceId = deviceId; }
        public void P(HashMap<String, Object> params) { this.params = params; }
        public void Q(String packageName) { this.packageName = packageName; }
        public void R(Intent intent) { this.intent = intent; }
        public void S(String tag) { this.tag = tag; }
        public void T(int sampleRate) { this.sampleRate = sampleRate; }
        public void U(int endDelay) { this.endDelay = endDelay; }
        public void V(int retry) { this.retry = retry; }
        public void W(int startDelay) { this.startDelay = startDelay; }
        public void X(int pauseTime) { this.pauseTime = pauseTime; }
        public void Y(boolean enabled) { this.enabled = enabled; }
        public void Z(String prompt) { this.prompt = prompt; }
        public void a0(JSONArray wakeupWords) { this.wakeupWords = wakeupWords; }

        public void setAsrAppid(String appId) { E(appId); }
        public void setAsrAppKey(String appKey) { D(appKey); }
        public void setAsrSecretKey(String secretKey) { I(secretKey); }
        public void setWakemode(WAKEMODE wakeMode) { this.wakeMode = wakeMode; }
        public void setVoiceMode(VOICEMODE voiceMode) { this.voiceMode = voiceMode; }
        public void setWakeupWord(JSONArray wakeupWords) { a0(wakeupWords); }
        public void setExtraVoiceParamMap(HashMap<String, Object> extraParams) { N(extraParams); }
    }

    /**
     * One event of a recognition, as the SDK hands it to its listener.
     */
    class VoiceResult {
        private String duerResult, errorDesc, speakText, speechId, voiceOriginalResult;
        private int errorCode, subErrorCode, volume;
        private NETWORKMODE netWorkMode = NETWORKMODE.NETWORKMODE_ONLINE;
        private VoiceState status;

        public String getDuerResult() { return duerResult; }
        public int getErrorCode() { return errorCode; }
        public String getErrorDesc() { return errorDesc; }
        public NETWORKMODE getNetWorkMode() { return netWorkMode; }
        public String getSpeakText() { return speakText; }
        public String getSpeechId() { return speechId; }
        public VoiceState getStatus() { return status; }
        public int getSubErrorCode() { return subErrorCode; }
        public String getVoiceOriginalResult() { return voiceOriginalResult; }
        public int getVolume() { return volume; }
        public void setDuerResult(String duerResult) { this.duerResult = duerResult; }
        public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
        public void setErrorDesc(String errorDesc) { this.errorDesc = errorDesc; }
        public void setNetWorkMode(NETWORKMODE netWorkMode) { this.netWorkMode = netWorkMode; }
        public void setSpeakText(String speakText) { this.speakText = speakText; }
        public void setSpeechId(String speechId) { this.speechId = speechId; }
        public void setStatus(VoiceState status) { this.status = status; }
        public void setSubErrorCode(int subErrorCode) { this.subErrorCode = subErrorCode; }
        public void setVoiceOriginalResult(String voiceOriginalResult) { this.voiceOriginalResult = voiceOriginalResult; }
        public void setVolume(int volume) { this.volume = volume; }
    }

    void startRecognition(Context context, VoiceParam param, IVoiceEventListener listener);

    boolean writeAudioByte(byte[] buffer, int length, int sampleRate);

    void cancelRecognition(Context context);

    void recognitionFinish(Context context);

    boolean isAvailable();

    void destory();

    void registerWpEventManagerListener(Context context, IWakeUpEventListener listener);

    void unRegisterWpEventManagerListener(IWakeUpEventListener listener);

    void startWakeUp(Context context, VoiceParam param);

    void stopWakeUp();

    void writeWakeByte(byte[] buffer, int offset, int length);
}
