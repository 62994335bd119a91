/*
 * Runs on the main thread and switches the active conversation to ASR mode 4, making the engine's
 * qy recognizer current. A Duer recognizer that was current is kept as the fallback, and the
 * previous fallback is restored as current when the engine has no qy recognizer.
 */
package com.iqiyi.valrovia.core.config;

class AsrFallbackRunnable implements Runnable {
	final AsrFallbackCallback callback;

	AsrFallbackRunnable(AsrFallbackCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		AsrFallbackCallback cb = callback;
		cb.engine.switchAsrModeWithinConversation(4, true);
		cb.recorder.asrSource = "qy";
		if (cb.recorder.currentRecognizer != null &&
				cb.recorder.currentRecognizer instanceof DuerSpeechRecognizer) {
			cb.recorder.fallbackRecognizer = cb.recorder.currentRecognizer;
		}
		cb.recorder.currentRecognizer = cb.engine.getQyAsrImpl();
		if (cb.recorder.currentRecognizer == null) {
			cb.recorder.currentRecognizer = cb.recorder.fallbackRecognizer;
			cb.recorder.fallbackRecognizer = null;
		}
	}
}
