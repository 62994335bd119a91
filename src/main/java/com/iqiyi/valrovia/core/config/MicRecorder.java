/*
 * Drives the microphone for wake-word and speech recognition. A "mic_record" HandlerThread runs a
 * capture loop that reads PCM, resamples it to 16 kHz in 640-byte frames and scales the volume.
 * Each frame is routed by asrState: to the wake-up recognizer while sleeping, into a cache while
 * ASR prepares, and to the current and fallback recognizers while listening. startWakeup,
 * startAsr, stopAsr and scheduleStop change asrState and post work to the main-thread handler, and
 * onAsrReady moves preparing to listening. Recognizers and flags are shared across the capture,
 * main and helper threads.
 */
package com.iqiyi.valrovia.core.config;

import android.content.Context;
import android.location.Location;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.valrovia.addon.interfaces.asr.BaiduWakeupRecognizer;
import com.valrovia.addon.interfaces.asr.IAgeDetector;
import com.valrovia.addon.interfaces.asr.IAudioSpeechRecognizer;
import com.valrovia.addon.interfaces.asr.IWakeupWrapper;
import com.iqiyi.valrovia.core.ValroViaAudioSource;
import com.iqiyi.valrovia.core.ValroViaGlobals;
import com.iqiyi.valrovia.core.clientenv.VoiceEngine;
import com.iqiyi.valrovia.core.clientenv.WakeupManager;
import com.iqiyi.valrovia.core.net.util.Logger2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MicRecorder {
    private final Context context;
    private IAudioSpeechRecognizer duerRecognizer;
    /**
     * Recognizer that receives audio frames. It is read by the capture thread and replaced from
     * the main thread, hence volatile.
     */
    volatile IAudioSpeechRecognizer currentRecognizer;
    /**
     * Rebuilt on every startAsr and shared by the start task, the retry path and both recognizers.
     */
    private IAudioSpeechRecognizer.RecognitionConfig recognizerParams;
    final VoiceEngine session;
    private IWakeupWrapper wakeupRecognizer;
    private IAgeDetector ageDetector;
    /**
     * Wake word list and activity switch. When it is inactive, or wakeup is disabled, the mic is
     * scheduled to stop instead of staying on.
     */
    private final WakeupManager asrSettings;
    private final HandlerThread micThread;
    /**
     * Runs the capture loop. Message 1001 is the only one it acts on, and the loop occupies this
     * thread until recording turns false.
     */
    private final Handler recordHandler;
    /**
     * Checked and set under synchronized(this) at start and stop; the loop re-checks it after
     * every read.
     */
    private boolean recording;
    /**
     * While true, the capture loop writes every frame to raw_<lastRecordStart>.pcm. markRawStart
     * sets it, and it is cleared once the state returns to sleeping.
     */
    private boolean savingRaw;
    private long lastRecordStart;
    private File recordDir;
    /**
     * Target rate for every frame sent to recognizers. Each 640-byte frame is 320 samples, which
     * is 20 ms at this rate.
     */
    private final int sampleRate = 16000;
    /**
     * Main-looper handler. Recognizer start, cancel and retry are posted here rather than run on
     * the capture thread.
     */
    final Handler mainHandler;
    /**
     * stopRecordTask ends capture, while pauseRecordTask only sets ramp-down. scheduleStop posts
     * both, and startRecordingIfIdle cancels both.
     */
    private Runnable stopRecordTask;
    private Runnable pauseRecordTask;
    private Runnable startAsrTask;
    // 1: sleeping, 2: preparing, 3: listening, 4: ramping down
    private int asrState = 1;
    /**
     * wakeupRegistered turns true after listener registration succeeds, and wakeupInitializing
     * blocks a second initWakeup. pendingWakeup asks the registration thread to call startWakeup
     * once it is done.
     */
    private boolean wakeupRegistered;
    private boolean wakeupInitializing;
    private boolean pendingWakeup;
    /**
     * Time of voice detection and then of each volume report, used as a 200 ms throttle.
     */
    private long voiceStartTime;
    private boolean voiceDetected;
    /**
     * Restarts left after a failed write. Every successful write of a cached frame resets it to 4.
     */
    private int retryCount = 4;
    private long lastWakeTime;
    /**
     * Second recognizer that is fed the same frames as currentRecognizer; cancel and finish reach
     * both.
     */
    volatile IAudioSpeechRecognizer fallbackRecognizer;
    Object wakeupBufferLock;
    /**
     * The last 100 frames captured while sleeping (2 s at 20 ms a frame). Guarded by
     * wakeupBufferLock and written out by saveWakeupRecord.
     */
    List<byte[]> wakeupFrames;
    /**
     * Cleared once any wake word is set. After that, the capture loop no longer switches the audio
     * mode to MODE_IN_COMMUNICATION.
     */
    private boolean commModeAllowed;
    private boolean duerReachable;
    /**
     * Empty until a switch happens: AsrFallbackRunnable sets "qy" and switchToDuerAsr sets "duer".
     * A non-empty value blocks both fallbackToQyAsr and switchToDuerAsr.
     */
    String asrSource;

    public MicRecorder(Context context, VoiceEngine session) {
        recording = false;
        wakeupRegistered = false;
        wakeupInitializing = false;
        pendingWakeup = false;
        voiceStartTime = 0;
        voiceDetected = false;
        wakeupBufferLock = new Object();
        wakeupFrames = new ArrayList<>();
        commModeAllowed = true;
        duerReachable = true;
        asrSource = "";
        this.context = context.getApplicationContext();
        this.session = session;
        asrSettings = WakeupManager.getInstance(context);
        recordDir = VoiceRecordManager.getCacheDir(context);
        // Runs on the main handler after the 500 ms delay set by scheduleStop.
        stopRecordTask = new Runnable() {
            @Override
            public void run() {
                stopRecordSync();
            }
        };
        pauseRecordTask = new Runnable() {
            @Override
            public void run() {
                Logger2.info("MicRecordHelper", "set asr state to ramp down when pause rec");
                asrState = 4;
            }
        };
        // Posted to the main thread by startAsr. It starts the recognizers for the current SDK
        // config, using the recognizerParams that startAsr just rebuilt.
        startAsrTask = new Runnable() {
            @Override
            public void run() {
                boolean qy = false, duer = false;
                VoiceEngine.DialogSdk sdk = currentConfig();
                if (sdk == null) {
                    currentRecognizer = null;
                    fallbackRecognizer = null;
                    return;
                }
                IAudioSpeechRecognizer qyRecognizer = sdk.getQyAsrImpl();
                // A qy recognizer from the SDK always becomes current and receives the session's
                // request params as extra params.
                if (qyRecognizer != null) {
                    currentRecognizer = qyRecognizer;
                    qy = true;
                    // Use QyASR
                    HashMap<String, Object> qyParams = session.buildRequestParams();
                    recognizerParams.setExtraParams(qyParams);
                    qyRecognizer.startRecognition(MicRecorder.this.context, recognizerParams, session);
                }
                // When needDuerAsr is above zero, a Duer recognizer also starts, with empty extra
                // params. It becomes current if no qy recognizer exists, and fallback otherwise.
                // Example: with both present, qy is current and Duer is fallback; with only Duer,
                // Duer is current and fallback is null.
                if (sdk.needDuerAsr() > 0) {
                    if (duerRecognizer == null) {
                        createDuerRecognizer();
                    }
                    if (duerRecognizer != null) {
                        HashMap<String, Object> duerParams = new HashMap<>();
                        recognizerParams.setExtraParams(duerParams);
                        duerRecognizer.startRecognition(MicRecorder.this.context, recognizerParams, session);
                        if (!qy) {
                            currentRecognizer = duerRecognizer;
                            qy = true;
                        } else {
                            fallbackRecognizer = duerRecognizer;
                            duer = true;
                        }
                    }
                }
                // Here qy means "current was assigned" and duer means "fallback was assigned".
                // Unassigned slots are cleared so recognizers from an earlier turn get no more
                // audio.
                if (!qy) {
                    currentRecognizer = null;
                }
                if (!duer) {
                    fallbackRecognizer = null;
                }
            }
        };

        micThread = new HandlerThread("mic_record");
        micThread.start();
        mainHandler = new Handler(Looper.getMainLooper());

        recordHandler = new Handler(micThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only message 1001, sent by startRecordingIfIdle, starts capture.
                if (msg.what != 1001) {
                    return;
                }
                // The check-and-set under the lock allows one loop at a time; a second 1001 that
                // arrives while recording returns immediately.
                synchronized (MicRecorder.this) {
                    if (recording) {
                        Logger2.logDebug("MicRecordHelper", "start record when record is ongoing.");
                        return;
                    }
                    recording = true;
                }

                FileOutputStream fos = null;

                final VoiceEngine.DialogSdk sdk = currentConfig();
                Logger2.logDebug("MicRecordHelper", "start recording on UI");
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int prevMode = am.getMode();

                boolean resetAudioMode = false;

                // An externally supplied source takes precedence. Only the built-in AudioRecord
                // source may switch the audio mode, and only while no wake words have disabled it
                // and the SDK config asks for communication mode.
                ValroViaAudioSource audioSource = EnvironmentInfo.getAudioSource();
                if (audioSource == null) {
                    audioSource = AudioRecordSource.getInstance();
                    boolean useCommMode = sdk != null && sdk.getConfig().useCommunicationMode();
                    if (commModeAllowed && useCommMode) {
                        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        resetAudioMode = true;
                    }
                }
                // If the source fails to open, the original audio mode is restored and the session
                // cleans up; the loop never runs.
                if (!audioSource.start()) {
                    Logger2.logDebug("MicRecordHelper", "failed to open audio source");
                    if (resetAudioMode) am.setMode(prevMode);
                    recording = false;
                    session.cleanupAfterFailure();
                    return;
                }

                // Integer decimation factor. For 48000/16000 it is 3, so 1920 bytes (960 samples)
                // are read and every third sample is kept, leaving 320 samples for one 640-byte
                // frame. A 16000 source gives 1.
                int downSample = Math.round(audioSource.getSampleRate() / (float) sampleRate);
                byte[] data = new byte[640 * downSample];
                savingRaw = false;

                // Pre-roll cache of frames not yet sent to ASR. It starts with five zero-filled
                // frames, which are silent and so pass the voice threshold only when that
                // threshold is below zero.
                List<byte[]> wakeupCache = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    byte[] frame = new byte[640];
                    wakeupCache.add(frame);
                }
                voiceDetected = false;

                // Start time of the current run of empty reads; it is 0 while data is flowing.
                long lastBuffer = 0;
                // Zero frame sent to recognizers in place of audio until voice is detected, so
                // they keep receiving a steady stream.
                byte[] silence = new byte[640];
                loop:
                while (recording) {
                    int readLen = audioSource.readData(data, 0, data.length);
                    // Recording may have been cleared while the read blocked, and this check ends
                    // the loop before any frame is sent.
                    if (!recording) {
                        break;
                    }
                    // The config is re-read for every frame, so volume and threshold changes take
                    // effect while recording.
                    final VoiceEngine.DialogSdk currentSdk = currentConfig();
                    byte[] audioData = new byte[640];
                    // Bytes become little-endian 16-bit samples, which are decimated, scaled by
                    // the volume percentage (150 gives ×1.5) and packed back little-endian into
                    // audioData.
                    short[] shorts = toShorts(data, 16);
                    if (downSample != 1) {
                        short[] downSampled = new short[shorts.length / downSample];
                        for (int i = 0, j = 0; i < downSampled.length; i++, j += downSample) {
                            downSampled[i] = shorts[j];
                        }
                        shorts = downSampled;
                    }

                    // 执行音量放大/或缩小
                    int volume = currentSdk != null ? currentSdk.getConfig().getVolumePercent() : 100;
                    float multi = volume / 100.0f;
                    for (int i = 0; i < shorts.length; i++) {
                        if (volume != 100) {
                            shorts[i] = (short) (shorts[i] * multi);
                        }
                        audioData[i * 2] = (byte) ((shorts[i]) & 0x00ff);
                        audioData[i * 2 + 1] = (byte) ((shorts[i] >> 8) & 0x00ff);
                    }

                    // The first empty read starts a timer and later empty reads are skipped frame
                    // by frame. The next good read sets lastBuffer back to 0.
                    if (readLen <= 0) {
                        if (lastBuffer == 0) lastBuffer = System.currentTimeMillis();
                        else if (System.currentTimeMillis() - lastBuffer > 3000) {
                            // 3s 仍然没有有效数据，则取消会话
                            Logger2.logDebug("MicRecordHelper", "no valid data from audio source");
                            recordHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    session.cleanupAfterFailure();
                                }
                            });
                            break;
                        }
                        continue;
                    }
                    lastBuffer = 0;

                    // Leaving the listening state resets voice detection, so each new listening
                    // phase sends silence until the threshold is crossed again.
                    if (asrState != 3) {
                        voiceDetected = false;
                    }
                    if (asrState == 3) {
                        // On the first frame after entering listening, the frames cached while
                        // sleeping or preparing are flushed, skipping those before voice is
                        // detected.
                        if (wakeupCache.size() > 0) {
                            Logger2.info("MicRecordHelper", "cached " + wakeupCache.size() + " frames of data while preparing asr.");
                            boolean failed = false, retrying = false;
                            for (byte[] cached : wakeupCache) {
                                if (!voiceDetected) {
                                    double vol = computeVolumeDb(toShorts(cached, 16), 16);
                                    double threshold = currentSdk != null ? currentSdk.getConfig().getVoiceThreshold() : 0;
                                    if (vol > threshold) {
                                        Logger2.info("MicRecordHelper", "voice input passes threshold in cached data: " + vol);
                                        voiceDetected = true;
                                    }
                                }
                                // cached frames before the voice are skipped; stops at the first
                                // frame that can't be written
                                if (!voiceDetected) {
                                    continue;
                                }
                                if (!recording || currentRecognizer == null) {
                                    break;
                                }
                                // A successful write resets the retry budget and copies the frame
                                // to the fallback recognizer and, if it is open, to the raw file.
                                if (currentRecognizer.writeAudioByte(cached, cached.length, 16000)) {
                                    retryCount = 4;
                                    if (fallbackRecognizer != null) {
                                        fallbackRecognizer.writeAudioByte(cached, cached.length, 16000);
                                    }
                                    if (voiceDetected && fos != null) {
                                        try {
                                            fos.write(cached, 0, cached.length);
                                        } catch (IOException e) {
                                        }
                                    }
                                    continue;
                                }
                                // If a write fails with retries left, the main thread cancels and
                                // restarts the current recognizer with the same params; with none
                                // left, it only cancels. Either way the flush stops at this frame.
                                failed = true;
                                if (retryCount > 0) {
                                    retryCount -= 1;
                                    retrying = true;
                                    Logger2.logDebug("MicRecordHelper", "retry to write data to asr: " + retryCount);
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logger2.logDebug("MicRecordHelper", "cancel recog before retry");
                                            if (currentRecognizer == null) return;
                                            currentRecognizer.cancelRecognition(MicRecorder.this.context);  // cancel is a sync call
                                            Logger2.logDebug("MicRecordHelper", "retry for asr, cancel should be sync call");
                                            session.resetStreamState();
                                            currentRecognizer.startRecognition(MicRecorder.this.context, recognizerParams, session);
                                        }
                                    });
                                } else {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logger2.logDebug("MicRecordHelper", "cancel recog for the last time");
                                            if (currentRecognizer == null) return;
                                            currentRecognizer.cancelRecognition(MicRecorder.this.context);
                                        }
                                    });
                                }
                                break;
                            }
                            // After a failed flush without a retry, the state drops to sleeping
                            // and the session is stopped. With a retry, the current frame is
                            // cached, raw saving starts if needed, and the state returns to
                            // preparing until onAsrReady. The cache is kept, so every cached frame
                            // is flushed again.
                            if (!recording || currentRecognizer == null) {
                                break;
                            } else if (failed) {
                                if (!retrying) {
                                    Logger2.logDebug("MicRecordHelper", "failed to write data to asr stream");
                                    asrState = 1;
                                    recordHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            session.stopByUser();
                                        }
                                    });
                                    break;
                                } else {
                                    Logger2.logDebug("MicRecordHelper", "set asr state to prepare and restart asr");
                                    if (!savingRaw && recordDir != null) markRawStart();
                                    wakeupCache.add(audioData);
                                    asrState = 2;
                                    Logger2.logDebug("MicRecordHelper", "continue to read from mic: " + asrState);
                                    continue loop;
                                }
                            }
                        } else {
                            // With an empty cache, raw saving still starts on entering listening.
                            if (!savingRaw && recordDir != null) {
                                markRawStart();
                            }
                        }

                        // The cache is emptied after a full flush, so later frames take the direct
                        // path below.
                        wakeupCache.clear();

                        if (ageDetector != null) {
                            ageDetector.onDataFrame(shorts);
                        }

                        long now = System.currentTimeMillis();
                        // Until the first loud frame, each frame's level is compared with the SDK
                        // threshold, which is 0 when there is no config.
                        if (!voiceDetected) {
                            // volume detection
                            double vol = computeVolumeDb(shorts, 16);
                            double threshold = currentSdk != null ? currentSdk.getConfig().getVoiceThreshold() : 0;
                            if (vol > threshold) {
                                Logger2.info("MicRecordHelper", "voice input passes threshold: " + vol);
                                voiceDetected = true;
                                voiceStartTime = now;
                            }
                        } else if (now - voiceStartTime > 200) {
                            // 每 200ms 上报一次音量变化
                            voiceStartTime = now;
                            double vol = computeVolumeDb(shorts, 16);
                            session.dispatchVoiceVolume(vol);
                        }

                        if (!recording || currentRecognizer == null) {
                            break;
                        }
                        // Recognizers receive real audio only after voice is detected; before that
                        // they receive the silence frame.
                        if (voiceDetected) {
                            currentRecognizer.writeAudioByte(audioData, audioData.length, 16000);
                            if (fallbackRecognizer != null) {
                                fallbackRecognizer.writeAudioByte(audioData, audioData.length, 16000);
                            }
                        } else {
                            currentRecognizer.writeAudioByte(silence, silence.length, 16000);
                            if (fallbackRecognizer != null) {
                                fallbackRecognizer.writeAudioByte(silence, silence.length, 16000);
                            }
                        }
                    } else if (asrState == 2) {
                        // While preparing, every frame is cached without a cap, so the whole gap
                        // until onAsrReady is sent once listening starts.
                        if (!savingRaw && recordDir != null) {
                            markRawStart();
                        }
                        wakeupCache.add(audioData);
                    } else if (asrState == 1) {
                        // Sleeping ends raw saving, and the open file is closed further down in
                        // the same pass.
                        if (savingRaw) {
                            savingRaw = false;
                        }
                        synchronized (wakeupBufferLock) {
                            wakeupFrames.add(audioData);
                            // The oldest frame is dropped beyond 100, keeping about 2 s for
                            // saveWakeupRecord.
                            if (wakeupFrames.size() > 100) {
                                wakeupFrames.remove(0);
                            }
                        }
                        wakeupCache.add(audioData);
                        if (wakeupRecognizer != null) {
                            wakeupRecognizer.writeWakeByte(audioData, audioData.length, 16000);
                        }
                        // While sleeping, the pre-roll keeps the last 10 frames (200 ms), and
                        // those are flushed when listening starts.
                        if (wakeupCache.size() > 10) {
                            wakeupCache.remove(0);
                        }
                    } else {
                        // Ramping down (state 4) sends nothing to any recognizer and only keeps
                        // the last 10 frames of pre-roll.
                        wakeupCache.add(audioData);
                        if (wakeupCache.size() > 10) {
                            wakeupCache.remove(0);
                        }
                    }
                    // The raw file is opened lazily under the name from getRawFile, so it carries
                    // the timestamp of the latest markRawStart. It is closed on the first frame
                    // where savingRaw is false.
                    if (savingRaw) {
                        if (fos == null) {
                            String file = getRawFile().getAbsolutePath();
                            try {
                                fos = new FileOutputStream(file);

                                Logger2.info("MicRecordHelper", "created file: " + file);
                            } catch (FileNotFoundException e) {
                                Logger2.info("MicRecordHelper", "failed to create file: " + file);
                                e.printStackTrace();
                            }
                        }
                        try {
                            if (fos != null) {
                                fos.write(audioData, 0, audioData.length);
                            }
                        } catch (IOException e) {
                        }
                    } else if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                        fos = null;
                    }
                    lastBuffer = 0;
                }
                // The 1001 handler runs on this same thread, so a new capture can begin only after
                // this cleanup has closed the file, stopped the source and restored the audio
                // mode.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
                audioSource.stop();
                if (resetAudioMode) am.setMode(prevMode);
                Logger2.info("MicRecordHelper", "mic released");
                synchronized (MicRecorder.this) {
                    recording = false;
                }
            }
        };

        initWakeup();
    }

    /**
     * Returns a loudness score from 0 to 10. It takes the standard deviation of the samples
     * (removing any DC offset), scales it by 10·√2 over 32767 for 16-bit input, adds 1 and applies
     * 10·log10. Example: a deviation of 3277 gives 10·log10(1 + 0.1·14.14) ≈ 3.8; silence gives 0;
     * full scale gives about 11.8, which is clamped to 10. Null or empty input gives 0.
     */
    private double computeVolumeDb(short[] shorts, int bitLength) {
        if (shorts == null || shorts.length == 0) {
            return 0;
        }

        // 求平方和
        float powerSum = 0;
        for (int i = 0; i < shorts.length; i++) {
            powerSum += shorts[i] * shorts[i];
        }
        float powerAvg = powerSum / shorts.length;

        // 求和
        float ampSum = 0;
        for (int i = 0; i < shorts.length; i++) {
            ampSum += shorts[i];
        }
        float ampAvg = ampSum / shorts.length;

        // 计算分贝值
        int divisor = (int) (Math.pow(2, bitLength - 1) - 1);             // 归一化的除数
        double volume = 10.0 * Math.log10((Math.sqrt(powerAvg - ampAvg * ampAvg)) * 10 * Math.sqrt(2) / divisor + 1);      //对数函数
        if (volume < 0) volume = 0;
        if (volume > 10) volume = 10;
        return volume;
    }

    /**
     * Every new Duer recognizer also triggers a background DNS check, which may fall back to qy
     * ASR.
     */
    private void createDuerRecognizer() {
        duerRecognizer = new DuerSpeechRecognizer();
        checkDuerConnectivity();
    }

    /**
     * Chooses the wake-up and age-detection add-ons, then registers the wake-up listener on a new
     * thread; a call made while one is in progress returns at once. The qy wake-up class is loaded
     * reflectively only when speech is enabled. BaiduWakeupRecognizer is used when that load
     * failed or was skipped, provided recording is not enabled.
     */
    private void initWakeup() {
        synchronized (this) {
            if (wakeupInitializing) {
                return;
            }
            wakeupInitializing = true;
        }

        boolean useQyWakeup = EnvironmentInfo.isSpeechEnabled();
        Logger2.info("MicRecordHelper", "useQyWakeup:" + useQyWakeup);
        if (useQyWakeup) {
            try {
                String deviceType = EnvironmentInfo.getDeviceName();
                wakeupRecognizer = (IWakeupWrapper) VoiceEngine.class.getClassLoader().loadClass("com.valrovia.addon.qy_asr_wrapper.QyWakeupRecognizer")
                        .getMethod("createInstance", Context.class, String.class).invoke(null, context, deviceType);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (wakeupRecognizer == null && !EnvironmentInfo.isRecordingEnabled()) {
            wakeupRecognizer = new BaiduWakeupRecognizer(context);
        }

        // Age detection is loaded reflectively when EnvironmentInfo.isAutoLocate() is true. Any
        // load failure leaves it null, and every age call then does nothing.
        if (EnvironmentInfo.isAutoLocate()) {
            try {
                ageDetector = (IAgeDetector) VoiceEngine.class.getClassLoader().loadClass("com.valrovia.addon.agedetect.QyAgeDetector")
                        .getMethod("getInstance", Context.class).invoke(null, context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        Thread mainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                setWakeupWords();
                try {
                    // With no wake-up recognizer this call throws, so the failure path below runs:
                    // the flags are cleared and the session is told it is idle on the main thread.
                    wakeupRecognizer.registerWpEventManagerListener(context, session);
                } catch (Throwable e) {
                    e.printStackTrace();
                    synchronized (MicRecorder.this) {
                        if (pendingWakeup) {
                            pendingWakeup = false;
                        }
                        wakeupInitializing = false;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            session.notifyVoiceIdle();
                        }
                    });
                    return;
                }

                // On success, a startWakeup requested during registration is replayed on the main
                // thread.
                synchronized (MicRecorder.this) {
                    wakeupRegistered = true;
                    wakeupInitializing = false;
                    if (!pendingWakeup) {
                        return;
                    }
                    pendingWakeup = false;
                }
                Logger2.info("MicRecordHelper", "start pending wakeup after register.");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startWakeup();
                    }
                });
            }
        });
        mainThread.start();
    }

    /**
     * Rebuilds the shared recognition config from EnvironmentInfo's speech credentials and the SDK
     * config: byte-stream input, VOICE_DUER results, and TOUCH voice mode with server VAD on,
     * AUTO_REC otherwise. Endpoint and startpoint timeouts are added only when above zero.
     * startAsr may override the mode and the VAD flags afterwards.
     */
    private void buildRecognizerParams(final VoiceEngine.DialogSdk sdk) {
        recognizerParams = new IAudioSpeechRecognizer.RecognitionConfig();
        ValroViaGlobals.CommandInfo auth = EnvironmentInfo.getSpeechAuth();
        // Credentials map by field as written: text goes to the app id and to the appid and
        // appcode params, domain to the app key, and intentName to the secret key.
        recognizerParams.setAppId(auth.text);
        recognizerParams.setAppKey(auth.domain);
        recognizerParams.setSecretKey(auth.intentName);
        recognizerParams.setInputMode(IAudioSpeechRecognizer.AUDIOINPUTMODE.INPUTBYTESTREAM);
        if (sdk.getConfig().useServerVad()) {
            recognizerParams.setVoiceMode(IAudioSpeechRecognizer.VOICEMODE.TOUCH);
        } else {
            recognizerParams.setVoiceMode(IAudioSpeechRecognizer.VOICEMODE.AUTO_REC);
        }
        recognizerParams.setResultMode(IAudioSpeechRecognizer.VOICERESULTMODE.VOICE_DUER);
        HashMap<String, Object> params = new HashMap<>();
        params.put("appid", auth.text);
        params.put("appcode", auth.text);

        int endpointTimeout = sdk.getConfig().getEndpointTimeout();
        if (endpointTimeout > 0) {
            params.put("vad.endpoint-timeout", endpointTimeout);
        }

        long startpointTimeout = sdk.getConfig().getStartpointTimeout();
        if (startpointTimeout > 0) {
            params.put("vad.startpoint-timeout", startpointTimeout);
        }

        //设置后端vad参数
        if (sdk.getConfig().useServerVad()) {
            params.put("server-vad", "true");
            params.put("enable-early-return", "true");
        }
        recognizerParams.setParams(params);

        // The device id is a JSON string carrying WGS84 coordinates, or "{}" when no location is
        // known.
        Location location = EnvironmentInfo.getLocation();
        try {
            JSONObject deviceIdObj = new JSONObject();
            if (location == null) {
                Logger2.info("MicRecordHelper", "no gps info, use mock ones");
            } else {
                deviceIdObj.put("location_system", "wgs84");
                deviceIdObj.put("longitude", location.getLongitude());
                deviceIdObj.put("latitude", location.getLatitude());
            }
            recognizerParams.setDeviceId(deviceIdObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the Duer host name on a new thread and stores the result in duerReachable. If
     * resolution fails while the current config uses ASR mode 1 and allows fallback, the session
     * receives an ERROR event with code 2 and the failure text, and fallbackToQyAsr is tried.
     */
    private void checkDuerConnectivity() {
        Logger2.info("MicRecordHelper", "check duer connectivity");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String failReason = null;
                boolean reachable = false;
                try {
                    InetAddress address = InetAddress.getByName("vse.baidu.com");
                    if (address != null) {
                        Logger2.info("MicRecordHelper", "duer address: " + address.getHostAddress());
                        reachable = true;
                    } else {
                        Logger2.info("MicRecordHelper", "duer address is null");
                        failReason = "dns return null for " + address;
                    }
                } catch (UnknownHostException e) {
                    Logger2.logThrowable("MicRecordHelper", "duer address failed", e);
                    failReason = e.getMessage();
                }
                duerReachable = reachable;
                VoiceEngine.DialogSdk sdk = currentConfig();
                if (sdk.getAsrMode() == 1 &&
                        sdk.getAllowFallbackToQyASR() &&
                        !reachable) {
                    IAudioSpeechRecognizer.VoiceEvent event = new IAudioSpeechRecognizer.VoiceEvent(1);
                    event.setState(IAudioSpeechRecognizer.VoiceState.ERROR);
                    event.setErrorCode(2);
                    event.setErrorDesc(failReason);
                    session.onVoiceEvent(event);
                    // fallback to using Qy asr
                    fallbackToQyAsr(failReason);
                }
            }
        }).start();
    }

    /**
     * Cancels any pending pause or stop first, so a stop scheduled by an earlier scheduleStop
     * cannot cut off the new capture. It then posts message 1001 unless a loop is already running.
     */
    private void startRecordingIfIdle() {
        mainHandler.removeCallbacks(pauseRecordTask);
        mainHandler.removeCallbacks(stopRecordTask);
        synchronized (this) {
            if (recording) {
                Logger2.logDebug("MicRecordHelper", "start record when is recording");
                return;
            }
        }
        Logger2.logDebug("MicRecordHelper", "start recording");
        recordHandler.obtainMessage(1001).sendToTarget();
    }

    /**
     * Converts PCM bytes to samples: 8-bit bytes are sign-extended one to one, 16-bit pairs are
     * read little-endian, and any other width returns null. Example: bytes 0x34, 0x12 give 0x1234
     * = 4660, while 0xFF, 0xFF give 65535, which the short compound assignment wraps to -1. In
     * 16-bit mode an odd trailing byte is ignored.
     */
    private short[] toShorts(byte[] data, int bitLength) {
        short[] outData;
        int size = data.length;
        if (bitLength == 8) {
            outData = new short[size];
            for (int i = 0; i < size; i++) {
                outData[i] = (short) data[i];
            }
        } else if (bitLength == 16) {
            size = size / 2;
            outData = new short[size];
            for (int i = 0; i < size; i++) {
                int firstByte = (0x000000FF & ((int) data[2 * i]));
                int secondByte = (0x000000FF & ((int) data[2 * i + 1]));
                if (firstByte < 0) firstByte += 256;
                if (secondByte < 0) secondByte += 256;
                outData[i] = (short) (firstByte + 0);
                outData[i] += (secondByte << 8);
            }
        } else {
            outData = null;
        }
        return outData;
    }

    /**
     * Clears the recording flag, then waits up to 1 s for a marker posted to the capture handler.
     * The capture loop runs inside that handler, so the marker runs only after the loop has
     * exited. Does nothing when not recording.
     */
    private void stopRecordSync() {
        Logger2.info("MicRecordHelper", "REC stop sync");
        synchronized (this) {
            if (!recording) {
                return;
            }
            recording = false;
        }

        final Object lock = new Object();
        recordHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notify();
                }
            }
        });
        try {
            synchronized (lock) {
                lock.wait(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches both recognizers at once so the capture loop stops feeding them. Then, on the main
     * thread, it unregisters wake-up, stops capture (blocking up to 1 s there) and destroys the
     * wake-up and Duer recognizers. Returns early when there is nothing to release.
     */
    public void release() {
        currentRecognizer = null;
        fallbackRecognizer = null;
        if (duerRecognizer == null && wakeupRecognizer == null && !isRecording()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (wakeupRecognizer != null) {
                    wakeupRecognizer.unRegisterWpEventManagerListener(session);
                }
                synchronized (MicRecorder.this) {
                    wakeupRegistered = false;
                    pendingWakeup = false;
                }

                stopRecordSync();

                if (wakeupRecognizer != null) {
                    wakeupRecognizer.destory();
                }
                if (duerRecognizer != null) {
                    duerRecognizer.destory();
                }
                wakeupRecognizer = null;
                duerRecognizer = null;
            }
        });
    }

    /**
     * Writes the frames buffered while sleeping to wkraw_<time>_<word>.pcm and returns that file.
     * Returns null when nothing is buffered or writing fails.
     */
    public File saveWakeupRecord(String commandWord) {
        Logger2.info("MicRecordHelper", "save wakeup record: " + commandWord);
        FileOutputStream fos = null;
        File file = getWakeRawFile(commandWord);
        try {
            List<byte[]> copy;
            synchronized (wakeupBufferLock) {
                // The list is swapped rather than copied under the lock, so the capture thread
                // keeps appending to a fresh list while the old one is written without holding the
                // lock.
                copy = wakeupFrames;
                wakeupFrames = new ArrayList<>();
            }
            if (copy == null || copy.size() == 0) {
                return null;
            }
            // With no record directory the file is null, this constructor throws, and the catch
            // returns null.
            fos = new FileOutputStream(file);
            for (byte[] cached : copy) {
                if (cached != null) {
                    fos.write(cached, 0, cached.length);
                }
            }
            Logger2.info("MicRecordHelper", "created file: " + file);
        } catch (Throwable e) {
            Logger2.logThrowable("MicRecordHelper", "failed to create file: " + file, e);
            return null;
        } finally {
            if (fos != null) try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Starts wake-word listening and capture in the sleeping state. If wakeup is disabled or
     * inactive, it schedules the mic to stop instead. If the listener is not registered yet, it
     * marks the request pending and starts initialisation if none is running; the registration
     * thread calls startWakeup again on success.
     */
    public void startWakeup() {
        if (!session.isWakeupEnabled() || !asrSettings.isActive()) {
            Logger2.info("MicRecordHelper", "no wakeup words set or wakeup disabled, close rec in 500 ms");
            scheduleStop();
            return;
        } else {
            Logger2.info("MicRecordHelper", "has wakeup words set");
        }
        synchronized (this) {
            if (!wakeupRegistered) {
                Logger2.info("MicRecordHelper", "wp listener not registered yet.");
                pendingWakeup = true;
                if (!wakeupInitializing) {
                    initWakeup();
                }
                return;
            }
        }
        // The wake buffer is cleared so saveWakeupRecord sees only audio from this listening
        // session.
        synchronized (wakeupBufferLock) {
            wakeupFrames.clear();
        }
        IWakeupWrapper wakeup = wakeupRecognizer;
        if (wakeup != null) {
            wakeup.startWakeUp(context);
            asrState = 1;
            startRecordingIfIdle();
        } else {
            Logger2.info("MicRecordHelper", "wakeup recognizer is null after initialization");
            scheduleStop();
        }
    }

    public void stopWakeup() {
        IWakeupWrapper wakeup = wakeupRecognizer;
        if (wakeup != null) {
            wakeup.stopWakeUp();
        }
    }

    /**
     * When no switch has happened yet and the config allows it, asks the session to warm up with
     * an AsrFallbackCallback, which moves to the qy recognizer on success. Always returns false;
     * the switch itself happens later on the main thread.
     */
    public boolean fallbackToQyAsr(String errorDesc) {
        VoiceEngine.DialogSdk sdk = currentConfig();
        if (sdk == null) return false;
        if (TextUtils.isEmpty(asrSource) &&
                sdk.getAllowFallbackToQyASR()) {
            session.warmup2(new AsrFallbackCallback(this, errorDesc, sdk));
        }
        return false;
    }

    public void notifyVoiceStart() {
        if (ageDetector != null) {
            ageDetector.onVoiceStart();
        }
    }

    /**
     * Moves to ramp-down and cancels both recognizers; unlike stopAsr, it schedules no mic stop.
     */
    public void cleanAsr() {
        if (ageDetector != null) {
            ageDetector.onVoiceEnd();
        }
        Logger2.info("MicRecordHelper", "set asr state to ramp down when clean before listen");
        asrState = 4;   // 现在做不到立即终止asr输入，要停止前仍然会将音频数据写入
        Logger2.info("MicRecordHelper", "Clean ASR");
        if (currentRecognizer != null) {
            currentRecognizer.cancelRecognition(context);
        }
        if (fallbackRecognizer != null) {
            fallbackRecognizer.cancelRecognition(context);
        }
    }

    /**
     * Returns to sleeping without touching the recognizers. The mic keeps running only when wakeup
     * is enabled and active; otherwise a stop is scheduled.
     */
    public void sleepAsr() {
        if (ageDetector != null) {
            ageDetector.onVoiceEnd();
        }
        Logger2.info("MicRecordHelper", "set asr state to sleep when stop asr data");
        asrState = 1;
        if (!session.isWakeupEnabled() || !asrSettings.isActive()) {
            scheduleStop();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * The name is fixed by lastRecordStart from the latest markRawStart, and null is returned
     * without a record directory. VoiceRecordManager.scanRecords deletes raw_ files because they
     * lack the rec_ or wkrec_ prefix.
     */
    public File getRawFile() {
        if (recordDir == null) {
            return null;
        }
        return new File(recordDir, "raw_" + lastRecordStart + ".pcm");
    }

    /**
     * The new timestamp only names the next file opened; a file already open keeps its name until
     * savingRaw drops.
     */
    public void markRawStart() {
        lastRecordStart = System.currentTimeMillis();
        savingRaw = true;
    }

    /**
     * Only preparing moves to listening, so a late callback after stopAsr or cleanAsr leaves the
     * state alone.
     */
    public void onAsrReady() {
        if (asrState == 2) {
            Logger2.info("MicRecordHelper", "set asr state to listening when asr ready");
            asrState = 3;
        }
    }

    /**
     * Any current recognizer that is not a Duer recognizer counts as qy.
     */
    public boolean isUsingQyAsr() {
        return currentRecognizer != null && !(currentRecognizer instanceof DuerSpeechRecognizer);
    }

    /**
     * One-way switch to Duer ASR, allowed only while asrSource is empty and recording is not
     * enabled. The current recognizer is cancelled and destroyed. A Duer fallback is promoted and
     * true is returned; otherwise the stored or a newly created Duer recognizer becomes current
     * and false is returned.
     */
    public boolean switchToDuerAsr() {
        if (TextUtils.isEmpty(asrSource) &&
                !EnvironmentInfo.isRecordingEnabled()) {
            asrSource = "duer";
            VoiceEngine.DialogSdk sdk = currentConfig();
            if (sdk == null) return false;
            sdk.switchAsrModeWithinConversation(1, true);
            if (currentRecognizer != null) {
                currentRecognizer.cancelRecognition(context);
                currentRecognizer.destory();
            }
            if (fallbackRecognizer != null && fallbackRecognizer instanceof DuerSpeechRecognizer) {
                currentRecognizer = fallbackRecognizer;
                fallbackRecognizer = null;
                return true;
            } else {
                if (duerRecognizer == null) {
                    createDuerRecognizer();
                }
                if (duerRecognizer != null) {
                    currentRecognizer = duerRecognizer;
                }
            }
        }
        return false;
    }

    /**
     * Pushes a copy of the current wake words to the recognizer. A non-empty list also disables
     * communication audio mode for later captures.
     */
    public synchronized void setWakeupWords() {
        if (wakeupRecognizer != null) {
            try {
                List<String> words = new ArrayList<>(asrSettings.getWakeWords());
                wakeupRecognizer.setWakeupWords(words);
                if (words.size() > 0) commModeAllowed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    VoiceEngine.DialogSdk currentConfig() {
        return session.getCurrentSdk();
    }

    /**
     * Builds rec_<lastRecordStart>_<taskId>.pcm. VoiceRecordManager converts it to .m4a, uploads
     * it, and reads the time and task id back from the name.
     */
    public File getRecFile(String taskId) {
        if (recordDir == null) return null;
        return new File(recordDir, "rec_" + lastRecordStart + "_" + taskId + ".pcm");
    }

    /**
     * Without an age detector, the callback runs immediately on the caller's thread with -1.
     */
    public void detectAge(ValueCallback<Integer> callback, long timeout) {
        IAgeDetector detector = ageDetector;
        if (detector == null) {
            callback.onReceiveValue(-1);
        } else {
            detector.getAgeThen(callback, timeout);
        }
    }

    /**
     * Starts a recognition turn. The params are rebuilt on every call, but recognizers start only
     * from sleeping or ramping down; a call while preparing or listening just makes sure capture
     * is running. startTouch false forces TOUCH mode with server VAD off. startTouch true uses
     * AUTO_REC, or TOUCH with server VAD on when the config enables it.
     */
    public void startAsr(boolean startTouch) {
        VoiceEngine.DialogSdk sdk = currentConfig();
        if (sdk == null) {
            return;
        }
        buildRecognizerParams(sdk);
        Logger2.info("MicRecordHelper", "start asr when asr state is :" + asrState);
        if (asrState == 1 || asrState == 4) {
            if (!startTouch) {
                recognizerParams.setVoiceMode(IAudioSpeechRecognizer.VOICEMODE.TOUCH);
                if (sdk.getConfig().useServerVad()) {
                    HashMap<String, Object> params = recognizerParams.getParams();
                    params.put("server-vad", "false");
                    params.put("enable-early-return", "false");
                    recognizerParams.setParams(params);
                }
            } else {
                if (!sdk.getConfig().useServerVad()) {
                    recognizerParams.setVoiceMode(IAudioSpeechRecognizer.VOICEMODE.AUTO_REC);
                } else {
                    recognizerParams.setVoiceMode(IAudioSpeechRecognizer.VOICEMODE.TOUCH);
                    HashMap<String, Object> params = recognizerParams.getParams();
                    params.put("server-vad", "true");
                    params.put("enable-early-return", "true");
                    recognizerParams.setParams(params);
                }
            }

            // The stream state is reset before the start task is posted, and the state becomes
            // preparing at once, so frames are cached until onAsrReady.
            session.resetStreamState();
            mainHandler.post(startAsrTask);

            Logger2.info("MicRecordHelper", "set asr state to prepare when start asr");
            asrState = 2;
        }
        startRecordingIfIdle();
    }

    /**
     * Also updates lastWakeTime, and spaces in the word become '-': "hello there" gives
     * wkraw_<time>_hello-there.pcm. The word must be non-null.
     */
    File getWakeRawFile(String word) {
        if (recordDir == null) return null;
        lastWakeTime = System.currentTimeMillis();
        return new File(recordDir, "wkraw_" + lastWakeTime + "_" + word.replaceAll(" ", "-") + ".pcm");
    }

    /**
     * Ramp-down is set on the main thread right away, and capture stops 500 ms later. Pending
     * tasks are removed first, so repeated calls restart the delay instead of stacking. No effect
     * when not recording.
     */
    public void scheduleStop() {
        if (!isRecording()) return;
        mainHandler.removeCallbacks(pauseRecordTask);
        mainHandler.removeCallbacks(stopRecordTask);
        mainHandler.post(pauseRecordTask);
        Logger2.info("MicRecordHelper", "schedule pause rec task in 500ms");
        mainHandler.postDelayed(stopRecordTask, 500);
    }

    /**
     * Ends a turn: a pending start task is dropped, the state returns to sleeping, and the mic is
     * scheduled to stop unless wakeup listening continues. cancel true cancels both recognizers;
     * false asks both to finish and deliver a result.
     */
    public void stopAsr(boolean cancel) {
        mainHandler.removeCallbacks(startAsrTask);
        if (ageDetector != null) {
            ageDetector.onVoiceEnd();
        }
        Logger2.info("MicRecordHelper", "set asr state to sleep when stop asr");
        asrState = 1;
        if (!session.isWakeupEnabled() || !asrSettings.isActive()) {
            scheduleStop();
        }
        if (currentRecognizer == null) {
            return;
        }
        if (cancel) {
            Logger2.info("MicRecordHelper", "Cancel ASR");
            currentRecognizer.cancelRecognition(context);
            if (fallbackRecognizer != null) {
                fallbackRecognizer.cancelRecognition(context);
            }
        } else {
            Logger2.info("MicRecordHelper", "Finish ASR receving, start processing");
            currentRecognizer.recognitionFinish(context);
            if (fallbackRecognizer != null) {
                fallbackRecognizer.recognitionFinish(context);
            }
        }
    }

    /**
     * Uses the lastWakeTime set by the latest getWakeRawFile, so both wake files share a
     * timestamp. VoiceRecordManager parses wkrec_<time>_<text> after upload.
     */
    public File getWakeRecFile(String taskId) {
        if (recordDir == null) return null;
        return new File(recordDir, "wkrec_" + lastWakeTime + "_" + taskId.replaceAll(" ", "-") + ".pcm");
    }
}
