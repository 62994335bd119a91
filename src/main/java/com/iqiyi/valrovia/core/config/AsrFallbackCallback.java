/*
 * Receives the Boolean result of a warm-up started by MicRecorder.fallbackToQyAsr. On true it
 * uploads the failure text through the session and posts AsrFallbackRunnable to the main thread,
 * which swaps the recognizers.
 */
package com.iqiyi.valrovia.core.config;

import android.webkit.ValueCallback;

import com.iqiyi.valrovia.core.clientenv.VoiceEngine;

class AsrFallbackCallback implements ValueCallback<Boolean> {
	final MicRecorder recorder;
	final String text;
	final VoiceEngine.DialogSdk engine;

	AsrFallbackCallback(MicRecorder recorder, String text, VoiceEngine.DialogSdk engine) {
		this.recorder = recorder;
		this.text = text;
		this.engine = engine;
	}

	public void onResult(Boolean value) {
		// A null or false result leaves every recognizer as it is.
		if (value != null && value) {
			recorder.session.uploadStatusMessage(text);

			recorder.mainHandler.post(new AsrFallbackRunnable(this));
		}
	}

	@Override
	public void onReceiveValue(Boolean value) {
		onResult(value);
	}
}
