/*
 * Wraps the platform AudioRecord as the default ValroViaAudioSource, which MicRecorder uses when
 * EnvironmentInfo supplies none: 48 kHz, mono, 16-bit PCM from the microphone. One lazily created
 * instance is shared. start opens the recorder, readData pulls bytes from it, and stop releases
 * it.
 */
package com.iqiyi.valrovia.core.config;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iqiyi.valrovia.core.ValroViaAudioSource;
import com.iqiyi.valrovia.core.net.util.Logger2;

class AudioRecordSource implements ValroViaAudioSource {
	private static volatile AudioRecordSource instance;
	/**
	 * Minimum buffer size for this fixed format, computed once per instance and reused as the
	 * AudioRecord buffer size.
	 */
	private final int bufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
	private AudioRecord audioRecord;

	private AudioRecordSource() {}

	public static ValroViaAudioSource getInstance() {
		if (instance == null) {
			synchronized (AudioRecordSource.class) {
				if (instance == null) instance = new AudioRecordSource();
			}
		}
		return instance;
	}

	@Override
	public int getBits() {
		return 16;
	}

	@Override
	public int getChannels() {
		return 1;
	}

	@Override
	public int getSampleRate() {
		return 48000;
	}

	@Override
	public int readData(byte[] data, int offset, int size) {
		// Returns -1 before start has succeeded or after stop, and MicRecorder counts that as an
		// empty read.
		if (audioRecord == null) return -1;
		return audioRecord.read(data, offset, size);
	}

	@Override
	public boolean start() {
		try {
			if (audioRecord == null) {
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 48000, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			}
			// Releasing and clearing a recorder that failed to initialise lets the next start call
			// build a fresh AudioRecord instead of reusing the broken one.
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				Logger2.logDebug("SimpleAudioRecordWrapper", "AudioRecord init failed");
				audioRecord.release();
				audioRecord = null;
				return false;
			}
			Logger2.logInfo("SimpleAudioRecordWrapper", "REC start");
			audioRecord.startRecording();
			return true;
		} catch (Throwable t) {
			Logger2.logThrowable("SimpleAudioRecordWrapper", "failed to start record", t);
			if (audioRecord != null) {
				audioRecord.release();
			}
			audioRecord = null;
			return false;
		}
	}

	@Override
	public void stop() {
		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
	}
}
