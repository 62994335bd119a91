/*
 * Adapts the Duer SDK voice recognizer to the IAudioSpeechRecognizer interface that MicRecorder
 * drives. Each call forwards to the SDK's VoiceInterface, which is fetched once at construction;
 * when that lookup returned null, each call does nothing, returns false or reports unavailable.
 * startRecognition wraps the caller's RecognitionConfig in the SDK's parameter type, and wraps
 * every SDK result as a VoiceEvent for the caller's listener. Audio then reaches the SDK through
 * writeAudioByte while a recognition is active.
 */
package com.iqiyi.valrovia.core.config;

import android.content.Context;
import android.content.Intent;

import com.baidu.duersdk.DuerSDKFactory;
import com.baidu.duersdk.voice.VoiceInterface;
import com.valrovia.addon.interfaces.asr.IAudioSpeechRecognizer;

import java.util.HashMap;

import org.json.JSONArray;

public class DuerSpeechRecognizer implements IAudioSpeechRecognizer {
	/**
	 * Null when the SDK factory returned no recognizer; every method checks it before use.
	 */
	VoiceInterface duerSdkVoice;

	public DuerSpeechRecognizer() {
		// The recognizer is looked up only here, so this instance never sees a later change in the
		// factory.
		duerSdkVoice = DuerSDKFactory.getDuerSDK().getVoiceRecognize();
	}

	@Override
	public void cancelRecognition(Context context) {
		// Cancel and finish are silently ignored when there is no SDK recognizer.
		if (duerSdkVoice == null) return;
		duerSdkVoice.cancelRecognition(context);
	}

	@Override
	public void destory() {
		if (duerSdkVoice != null) duerSdkVoice.destory();
	}

	@Override
	public boolean isAvailable() {
		// Reports unavailable both when no SDK recognizer exists and when the SDK says it is not
		// ready.
		return duerSdkVoice != null && duerSdkVoice.isAvailable();
	}

	@Override
	public void recognitionFinish(Context context) {
		if (duerSdkVoice == null) return;
		duerSdkVoice.recognitionFinish(context);
	}

	@Override
	public void startRecognition(Context context, final RecognitionConfig config, final IVoiceEventListener listener) {
		if (duerSdkVoice == null) return;
		// Live view over the caller's config. Each getter reads the config at the moment the SDK
		// asks, and each setter writes straight back into it, so values the SDK sets show up in
		// the RecognitionConfig afterwards.
		VoiceInterface.VoiceParam param = new VoiceInterface.VoiceParam() {

			@Override
			public String a() {
				return config.getAppKey();
			}

			@Override
			public String b() {
				return config.getAppId();
			}

			@Override
			public String c() {
				return config.getHost();
			}

			@Override
			public String d() {
				return config.getLanguage();
			}

			@Override
			public int e() {
				return config.getSilenceTimeout();
			}

			@Override
			public String f() {
				return config.getSecretKey();
			}

			@Override
			public byte[] g() {
				return config.getAudioBytes();
			}

			@Override
			public String h() {
				return config.getFilePath();
			}

			// Enums cross between the two APIs by constant name through valueOf. A name missing on
			// the SDK side throws IllegalArgumentException, and a null config value throws
			// NullPointerException at name().
			@Override
			public VoiceInterface.AUDIOINPUTMODE i() {
				return VoiceInterface.AUDIOINPUTMODE.valueOf(config.getInputMode().name());
			}

			@Override
			public int j() {
				return config.getBufferSize();
			}

			@Override
			public String k() {
				return config.getDomain();
			}

			@Override
			public HashMap<String, Object> l() {
				return config.getExtraParams();
			}

			@Override
			public String m() {
				return config.getDeviceId();
			}

			@Override
			public HashMap<String, Object> n() {
				return config.getParams();
			}

			@Override
			public String o() {
				return config.getScene();
			}

			@Override
			public VoiceInterface.NETWORKMODE p() {
				return VoiceInterface.NETWORKMODE.valueOf(config.getNetworkMode().name());
			}

			@Override
			public Intent q() {
				return config.getIntent();
			}

			@Override
			public String r() {
				return config.getTag();
			}

			@Override
			public int s() {
				return config.getSampleRate();
			}

			@Override
			public int t() {
				return config.getEndDelay();
			}

			@Override
			public int u() {
				return config.getRetryCount();
			}

			@Override
			public int v() {
				return config.getStartDelay();
			}

			@Override
			public int w() {
				return config.getPauseTime();
			}

			@Override
			public VoiceInterface.VOICEMODE x() {
				return VoiceInterface.VOICEMODE.valueOf(config.getVoiceMode().name());
			}

			@Override
			public VoiceInterface.VOICERESULTMODE y() {
				return VoiceInterface.VOICERESULTMODE.valueOf(config.getResultMode().name());
			}

			@Override
			public String z() {
				return config.getPrompt();
			}

			@Override
			public VoiceInterface.WAKEMODE A() {
				return VoiceInterface.WAKEMODE.valueOf(config.getWakeMode().name());
			}

			@Override
			public JSONArray B() {
				return config.getWakeupWords();
			}

			@Override
			public boolean C() {
				return config.isEnabled();
			}

			@Override
			public void D(String appkey) {
				config.setAppKey(appkey);
			}

			@Override
			public void E(String appid) {
				config.setAppId(appid);
			}

			@Override
			public void F(String host) {
				config.setHost(host);
			}

			@Override
			public void G(String language) {
				config.setLanguage(language);
			}

			@Override
			public void H(int timeout) {
				config.setSilenceTimeout(timeout);
			}

			@Override
			public void I(String secretKey) {
				config.setSecretKey(secretKey);
			}

			@Override
			public void J(byte[] audioBytes) {
				config.setAudioBytes(audioBytes);
			}

			@Override
			public void K(String path) {
				config.setFilePath(path);
			}

			@Override
			public void L(int bufferSize) {
				config.setBufferSize(bufferSize);
			}

			@Override
			public void M(String domain) {
				config.setDomain(domain);
			}

			@Override
			public void N(HashMap<String, Object> params) {
				config.setExtraParams(params);
			}

			@Override
			public void O(String deviceId) {
				config.setDeviceId(deviceId);
			}

			@Override
			public void P(HashMap<String, Object> params) {
				config.setParams(params);
			}

			@Override
			public void Q(String packageName) {
				config.setPackageName(packageName);
			}

			@Override
			public void R(Intent intent) {
				config.setIntent(intent);
			}

			@Override
			public void S(String tag) {
				config.setTag(tag);
			}

			@Override
			public void T(int sampleRate) {
				config.setSampleRate(sampleRate);
			}

			@Override
			public void U(int endDelay) {
				config.setEndDelay(endDelay);
			}

			@Override
			public void V(int retry) {
				config.setRetryCount(retry);
			}

			@Override
			public void W(int startDelay) {
				config.setStartDelay(startDelay);
			}

			@Override
			public void X(int pauseTime) {
				config.setPauseTime(pauseTime);
			}

			@Override
			public void Y(boolean enabled) {
				config.setEnabled(enabled);
			}

			@Override
			public void Z(String prompt) {
				config.setPrompt(prompt);
			}

			@Override
			public void a0(JSONArray wakeupWords) {
				config.setWakeupWords(wakeupWords);
			}

		};

		// Bridges SDK callbacks to the caller: each result that arrives in a() is wrapped and
		// handed to listener.onVoiceEvent on the thread the SDK calls back on.
		VoiceInterface.IVoiceEventListener duerListener = new VoiceInterface.IVoiceEventListener() {

			@Override
			public void a(final VoiceInterface.VoiceResult result) {
				// The wrapper holds the SDK result and delegates every getter and setter to it, so
				// changes the listener makes are written into the SDK's result object. State and
				// network mode are converted by enum constant name.
				IAudioSpeechRecognizer.VoiceEvent event = new IAudioSpeechRecognizer.VoiceEvent(1) {
					@Override
					public String getDuerResult() {
						return result.getDuerResult();
					}

					@Override
					public int getErrorCode() {
						return result.getErrorCode();
					}

					@Override
					public String getErrorDesc() {
						return result.getErrorDesc();
					}

					@Override
					public IAudioSpeechRecognizer.NETWORKMODE getNetworkMode() {
						return IAudioSpeechRecognizer.NETWORKMODE.valueOf(result.getNetWorkMode().name());
					}

					@Override
					public String getSpeakText() {
						return result.getSpeakText();
					}

					@Override
					public String getSpeechId() {
						return result.getSpeechId();
					}

					@Override
					public IAudioSpeechRecognizer.VoiceState getState() {
						return IAudioSpeechRecognizer.VoiceState.valueOf(result.getStatus().name());
					}

					@Override
					public int getSubErrorCode() {
						return result.getSubErrorCode();
					}

					@Override
					public String getVoiceOriginalResult() {
						return result.getVoiceOriginalResult();
					}

					@Override
					public int getVolume() {
						return result.getVolume();
					}

					@Override
					public void setDuerResult(String message) {
						result.setDuerResult(message);
					}

					@Override
					public void setErrorCode(int code) {
						result.setErrorCode(code);
					}

					@Override
					public void setErrorDesc(String desc) {
						result.setErrorDesc(desc);
					}

					@Override
					public void setNetworkMode(IAudioSpeechRecognizer.NETWORKMODE mode) {
						result.setNetWorkMode(VoiceInterface.NETWORKMODE.valueOf(mode.name()));
					}

					@Override
					public void setSpeakText(String text) {
						result.setSpeakText(text);
					}

					@Override
					public void setSpeechId(String speechId) {
						result.setSpeechId(speechId);
					}

					@Override
					public void setState(IAudioSpeechRecognizer.VoiceState state) {
						result.setStatus(VoiceInterface.VoiceState.valueOf(state.name()));
					}

					@Override
					public void setSubErrorCode(int code) {
						result.setSubErrorCode(code);
					}

					@Override
					public void setVoiceOriginalResult(String original) {
						result.setVoiceOriginalResult(original);
					}

					@Override
					public void setVolume(int volume) {
						result.setVolume(volume);
					}

				};
				// The listener must be non-null, because it is dereferenced for every result.
				listener.onVoiceEvent(event);
			}
		};
		// After this call the SDK expects audio through writeAudioByte; MicRecorder sets the input
		// mode to INPUTBYTESTREAM for exactly that.
		duerSdkVoice.startRecognition(context, param, duerListener);
	}

	@Override
	public boolean writeAudioByte(byte[] audioBuffer, int bufferLen, int sampleRate) {
		// Returns false when there is no SDK recognizer. MicRecorder's cache flush treats that as
		// a failed write and may restart recognition.
		if (duerSdkVoice == null) return false;
		return duerSdkVoice.writeAudioByte(audioBuffer, bufferLen, sampleRate);
	}
}
