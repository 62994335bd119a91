/*
 * Declares the contract for a speech recognizer together with the data types it exchanges. A
 * caller fills a RecognitionConfig, a mutable bean whose defaults are microphone input, auto
 * recognition, a 16000 sample rate, online network mode and the VOICE_DUER result mode. The caller
 * passes it with an IVoiceEventListener to startRecognition, can push audio through
 * writeAudioByte, and ends a session with recognitionFinish or cancelRecognition; destory releases
 * the recognizer and isAvailable reports whether it can be used. Progress and results come back as
 * VoiceEvent objects, each tied to a session id fixed when the event is created and carrying a
 * VoiceState plus text, result, volume, progress and error fields. The enums name the choices that
 * configs and events carry, and no type here does any work itself, so all behaviour lives in
 * implementations.
 */
package com.valrovia.addon.interfaces.asr;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONArray;

public interface IAudioSpeechRecognizer {
	/**
	 * 识别参数
	 *
	 */
	public static class RecognitionConfig {
		/**
		 * 参数映射
		 */
        private HashMap<String, Object> params = new HashMap<String, Object>();

        /**
         * A second map beside params, with its own getter and setter; it starts empty, so callers
         * can put into getExtraParams without creating a map first.
         */
        private HashMap<String, Object> extraParams = new HashMap<String, Object>();
        
        /** 语音识别数据源方式 */
        private AUDIOINPUTMODE inputMode = AUDIOINPUTMODE.INPUTMIC;

        /** 语音识别模式 */
        private VOICEMODE voiceMode = VOICEMODE.AUTO_REC;
        
        /**
         * Defaults to VOICE_DUER rather than VOICE_ONLY, so a config that never sets it asks for
         * the Duer result mode.
         */
        private VOICERESULTMODE resultMode = VOICERESULTMODE.VOICE_DUER;
        
        /**
         * Starts as an empty string, not null, as tag does, so readers of either need no null
         * check unless a caller sets null.
         */
        private String scene = "";
        
        /** 采样率 */
        private int sampleRate = 16000;
        
        /** 网络模式 */
        private NETWORKMODE networkMode = NETWORKMODE.NETWORKMODE_ONLINE;
        
        /**
         * Int settings left unset here (silenceTimeout, bufferSize, retryCount, startDelay,
         * endDelay and pauseTime) read as 0, and unset object fields such as appKey, language,
         * wakeMode, wakeupWords, host or intent read as null.
         */
        private int silenceTimeout;
        
        /** APP KEY */
        private String appKey;
        
        private String secretKey;
        
        /** APP ID */
        private String appId;
        
        /** 语言 */
        private String language;
        
        /** 待识别字节数组 */
        private byte[] audioBytes;
        
        /** 待识别文件路径 */
        private String filePath;
        
        private int bufferSize;
        
        /** 唤醒模式 */
        private WAKEMODE wakeMode;
        
        /** 唤醒词列表 */
        private JSONArray wakeupWords;
        
        /** 重试次数 */
        private int retryCount;
        
        private int startDelay;
        
        private int endDelay;
        
        private int pauseTime;
        
        /**
         * Stays off unless setEnabled(true) is called.
         */
        private boolean enabled = false;
        
        private String tag = "";
        
        private String host;
        
        private String deviceId;
        
        private String domain;
        
        private String prompt;
        
        /**
         * Holds the Intent reference as passed; nothing in the config copies or checks it.
         */
        private Intent intent;

        private String packageName;

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
        
        /**
         * Each getter and setter pair below stores and returns its value unchanged, with no range
         * check, validation or fallback to the field's default.
         */
        public int getSilenceTimeout() {
            return silenceTimeout;
        }

        public void setSilenceTimeout(int silenceTimeout) {
            this.silenceTimeout = silenceTimeout;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }
        
        public String getSecretKey() {
			return secretKey;
		}

		public void setSecretKey(String secretKey) {
			this.secretKey = secretKey;
		}

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

        /**
         * Returns the stored array itself, so a caller changing its bytes changes what later reads
         * see; the maps and the JSONArray are shared the same way.
         */
        public byte[] getAudioBytes() {
			return audioBytes;
		}

		public void setAudioBytes(byte[] audioBytes) {
			this.audioBytes = audioBytes;
		}

		public AUDIOINPUTMODE getInputMode() {
            return inputMode;
        }

        public void setInputMode(AUDIOINPUTMODE inputMode) {
            this.inputMode = inputMode;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        /**
         * Returns the live map, so putting into it changes this config; setParams swaps in a whole
         * new map, and passing null makes later getParams calls return null.
         */
        public HashMap<String, Object> getParams() {
            return params;
        }

        public void setParams(HashMap<String, Object> params) {
            this.params = params;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public int getBufferSize() {
            return bufferSize;
        }

        public void setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
        }

		public VOICEMODE getVoiceMode() {
			return voiceMode;
		}

		public void setVoiceMode(VOICEMODE voiceMode) {
			this.voiceMode = voiceMode;
		}
        
		/**
		 * Any int is kept as given, including 0 or a negative number; only the initial 16000 is
		 * set by the class.
		 */
		public int getSampleRate() {
			return sampleRate;
		}

		public void setSampleRate(int sampleRate) {
			this.sampleRate = sampleRate;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public WAKEMODE getWakeMode() {
			return wakeMode;
		}

		public void setWakeMode(WAKEMODE wakeMode) {
			this.wakeMode = wakeMode;
		}

		public String getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		/**
		 * Held as an org.json JSONArray, the same type BaiduWakeupRecognizer builds for the SDK's
		 * wake-word setting.
		 */
		public JSONArray getWakeupWords() {
			return wakeupWords;
		}

		public void setWakeupWords(JSONArray wakeupWords) {
			this.wakeupWords = wakeupWords;
		}

		public int getEndDelay() {
			return endDelay;
		}

		public void setEndDelay(int endDelay) {
			this.endDelay = endDelay;
		}

		public int getPauseTime() {
			return pauseTime;
		}

		public void setPauseTime(int pauseTime) {
			this.pauseTime = pauseTime;
		}

		public int getStartDelay() {
			return startDelay;
		}

		public void setStartDelay(int startDelay) {
			this.startDelay = startDelay;
		}

		public String getScene() {
			return scene;
		}

		public void setScene(String scene) {
			this.scene = scene;
		}

		public String getPrompt() {
			return prompt;
		}

		public void setPrompt(String prompt) {
			this.prompt = prompt;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public Intent getIntent() {
			return intent;
		}

		public void setIntent(Intent intent) {
			this.intent = intent;
		}

		public String getDomain() {
			return domain;
		}

		public void setDomain(String domain) {
			this.domain = domain;
		}

		public HashMap<String, Object> getExtraParams() {
			return extraParams;
		}

		public void setExtraParams(HashMap<String, Object> extraParams) {
			this.extraParams = extraParams;
		}

		public VOICERESULTMODE getResultMode() {
			return resultMode;
		}

		public void setResultMode(VOICERESULTMODE resultMode) {
			this.resultMode = resultMode;
		}

		public NETWORKMODE getNetworkMode() {
			return networkMode;
		}

		public void setNetworkMode(NETWORKMODE networkMode) {
			this.networkMode = networkMode;
		}

    }
	
	/**
	 * VoiceEvent事件
	 *
	 */
	public static class VoiceEvent {
		/** 识别状态 */
        private VoiceState state; 
        /**
         * Set only by the constructor and with no setter, so an event's session id can't change
         * after it is created.
         */
        private int sessionId;
        /** 音量 */
        private int volume = 0; 
        /** 进度 */
        private int progress = 0;
        /** 是否结束 */
        private boolean finished = false;
        
        /**
         * Same default as RecognitionConfig: online unless setNetworkMode is called.
         */
        private NETWORKMODE networkMode = NETWORKMODE.NETWORKMODE_ONLINE;
        
        /** 消息描述 */
        private String message;
        /** 额外参数 */
        private String extra = "";
        /** 识别结果 */
        private String result;
        private String text;
        /** 错误码 */
        private int errorCode;
        
        public static final int KIND_SERVICE_ERROR = 10001;
        public static final int KIND_ONE = 1;
        public static final int KIND_TWO = 2;
        
        /**
         * token and extra start as empty strings while message, text, result and state start null,
         * so only the latter group needs null checks when a producer leaves them unset.
         */
        private String token = "";

        /**
         * What a Duer recognizer reports beside the fields above; null, or 0 for the code, when it
         * gives none.
         */
        private String errorDesc;
        private int subErrorCode;
        private String speakText;
        private String speechId;
        private String duerResult;
        private String voiceOriginalResult;
        
        /**
         * The only constructor, so every event carries a session id from the start; volume,
         * progress and errorCode begin at 0 and finished at false.
         */
        public VoiceEvent(int sessionId){
        	this.sessionId = sessionId;
        }

		public String getErrorDesc() {
			return errorDesc;
		}

		public void setErrorDesc(String errorDesc) {
			this.errorDesc = errorDesc;
		}

		public int getSubErrorCode() {
			return subErrorCode;
		}

		public void setSubErrorCode(int subErrorCode) {
			this.subErrorCode = subErrorCode;
		}

		public String getSpeakText() {
			return speakText;
		}

		public void setSpeakText(String speakText) {
			this.speakText = speakText;
		}

		public String getSpeechId() {
			return speechId;
		}

		public void setSpeechId(String speechId) {
			this.speechId = speechId;
		}

		public String getDuerResult() {
			return duerResult;
		}

		public void setDuerResult(String duerResult) {
			this.duerResult = duerResult;
		}

		public String getVoiceOriginalResult() {
			return voiceOriginalResult;
		}

		public void setVoiceOriginalResult(String voiceOriginalResult) {
			this.voiceOriginalResult = voiceOriginalResult;
		}
        
		/**
		 * These accessors store and return values unchanged; nothing in the class keeps finished,
		 * progress and state consistent with each other.
		 */
		public String getMessage() {
			return message;
		}

		public int getVolume() {
			return volume;
		}

		public String getToken() {
			return token;
		}

		public NETWORKMODE getNetworkMode() {
			return networkMode;
		}

		public int getSessionId() {
			return sessionId;
		}

		public String getText() {
			return text;
		}

		public String getResult() {
			return result;
		}

		public VoiceState getState() {
			return state;
		}

		public int getProgress() {
			return progress;
		}

		public String getExtra() {
			return extra;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public boolean isFinished() {
			return finished;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setVolume(int volume) {
			this.volume = volume;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public void setNetworkMode(NETWORKMODE networkMode) {
			this.networkMode = networkMode;
		}

		public void setFinished(boolean finished) {
			this.finished = finished;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public void setState(VoiceState state) {
			this.state = state;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}

		public void setErrorCode(int errorCode) {
			this.errorCode = errorCode;
		}
		
	}
	
	 /**
     * 识别状态
     */
    public enum VoiceState {
        /**
         * Plain constants with no data; a VoiceEvent holds one of them in state, and their
         * declaration order fixes ordinal() and the order of values().
         */
        READY,
        BEGIN,
        PARTIAL,
        VOLUME,
        FINISH,
        REC_END,
        DUER_RESULT,
        QYNLP_RESULT,
        VALROVIA_RESULT,
        ERROR,
        EXIT
    }
    
    /**
     * 数据源模式
     *
     */
	public enum AUDIOINPUTMODE {
		/**
		 * 输入为麦克风
		 */
        INPUTMIC,
        /**
         * 输入为本地的音频文件
         */
        INPUTFILE,
        /**
         * 输入为内存中的音频数据
         */
        INPUTBYTE,
        /**
         * 内存中的字节流
         */
        INPUTBYTESTREAM;
    }
	
	/**
	 * 语音识别模式
	 *
	 */
	public enum VOICEMODE {
        /**
         * This enum, like WAKEMODE here, is separate from the SDK's VoiceInterface enum of the
         * same name that BaiduWakeupRecognizer sets, so the constant names match but one type
         * can't be passed where the other is expected.
         */
        TOUCH,
        AUTO_REC;
    }
	
	/**
	 * 唤醒词识别模式
	 *
	 */
	public enum WAKEMODE {
		/**
		 * 根据麦克风识别
		 */
        WAKEMIC,
        
        /**
         * 根据字节流识别
         */
        WAKEBYTESTREAM;
    }
	
	/**
	 * 识别结果类型
	 *
	 */
	public enum VOICERESULTMODE {
		/**
		 * 只有语音
		 */
        VOICE_ONLY,
        /**
         * VOICE_DUER is the value a new RecognitionConfig starts with.
         */
        VOICE_DUER,
        VOICE_INPUT;
    }
	
	/**
	 * Both RecognitionConfig and VoiceEvent start in NETWORKMODE_ONLINE.
	 */
	public enum NETWORKMODE {
		
		NETWORKMODE_ONLINE,
        NETWORKMODE_OFFLINE;
    }
	
	 /**
     * 监听器
     */
    public interface IVoiceEventListener {
        /**
         * The single method of the interface, so it can be implemented by a lambda; each call
         * receives one event object.
         */
        public abstract void onVoiceEvent(IAudioSpeechRecognizer.VoiceEvent voiceEvent);
    }
    
    /**
     * 释放资源
     */
    public abstract void destory();

    /**
     * 启动识别器
     * @param context 上下文环境
     * @param recognitionConfig 语音识别配置
     * @param iVoiceEventListener 识别结果监听事件
     */
    public abstract void startRecognition(Context context, RecognitionConfig recognitionConfig, IAudioSpeechRecognizer.IVoiceEventListener iVoiceEventListener);
    
    /**
     * 写入字节流
     */
    public abstract boolean writeAudioByte(byte[] words, int offset, int length);

    /**
     * 取消识别
     */
    public abstract void cancelRecognition(Context context);

    /**
     * 停止识别
     */
    public abstract void recognitionFinish(Context context);
    
	/**
	 * 识别器是否可用
	 */
	public abstract boolean isAvailable();
	
}
