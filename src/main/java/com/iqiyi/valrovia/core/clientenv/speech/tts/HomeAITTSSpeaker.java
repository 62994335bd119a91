/*
 * Turns text into speech by cutting it into linked SpeechTask chunks and running each chunk
 * through an online or offline synthesis provider. speak prepares the chunks and posts them to the
 * handler thread, where message 1 queues them and dispatchTasks starts synthesis in list order,
 * limited by the number of requests in flight and by how much audio is already buffered. Each
 * provider callback posts message 2. In file mode playNext then plays the chunks one at a time
 * through the player; otherwise the PCM bytes are streamed to the client callback in chain order.
 * Message 4 resets tasks after a config change, message 5 switches provider when the configured
 * mode changes, and message 3 clears the offline fallback after 30 s with an empty queue.
 */
package com.iqiyi.valrovia.core.clientenv.speech.tts;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.valrovia.addon.interfaces.tts.ITTSSpeaker;
import com.iqiyi.valrovia.core.ValroViaSdkClient;
import com.iqiyi.valrovia.core.config.EnvironmentInfo;
import com.iqiyi.valrovia.core.config.SdkConfig2;
import com.iqiyi.valrovia.core.net.util.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Splits text into linked SpeechTasks and synthesizes them with the online or offline provider. In
 * file mode it plays them, otherwise it streams PCM to the callback. Task-list work runs on the
 * "valrovia_tts" handler thread.
 */
public class HomeAITTSSpeaker implements ITTSSpeaker, EnvironmentInfo.ConfigListener {
    private static final String LOG_TAG = "HomeAITTSSpeaker";
    /**
     * Mode values that are compared against sdkConfig.getAsrMode(). In mode 3 (auto) the speaker
     * starts online and falls back to offline on a failure.
     */
    private static final int TTS_SRV_MODE_ONLINE = 1;
    private static final int TTS_SRV_MODE_OFFLINE = 2;
    private static final int TTS_SRV_MODE_AUTO = 3;

    /**
     * Supplies the mode, the default voice, speed and volume, and the SDK client that receives
     * segment and provider events.
     */
    SdkConfig2 sdkConfig;
    /**
     * Runs on the "valrovia_tts" looper. release sets it to null, and the methods that check for
     * null treat that as already released.
     */
    Handler handler;

    public HomeAITTSSpeaker(SdkConfig2 sdkConfig, Context context) {
        // The thread has to be started before getLooper is called, because getLooper returns null
        // for a thread that is not yet alive.
        HandlerThread t = new HandlerThread("valrovia_tts");
        this.sdkConfig = sdkConfig;
        t.start();
        handler = new Handler(t.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message codes: 1 queues new tasks, 2 reports that one task's synthesis ended, 3
                // is the idle re-check, 4 is the debounced config reset and 5 is the debounced
                // mode change.
                switch (msg.what) {
                    case 1:
                        if (msg.obj == null || !(msg.obj instanceof SpeechTask[])) {
                            return;
                        }
                        SpeechTask[] sts = (SpeechTask[]) msg.obj;
                        for (SpeechTask st : sts) {
                            tasks.add(st);
                            // Only the head of a chain (no previousPart) fires onSynthesizeStart,
                            // so each speak call reports start once.
                            if (st.callback != null && st.previousPart == null) {
                                st.callback.onSynthesizeStart();
                            }
                        }
                        dispatchTasks();

                        break;
                    case 2:
                        if (msg.obj == null || !(msg.obj instanceof SpeechTask)) {
                            return;
                        }
                        SpeechTask st = (SpeechTask) msg.obj;
                        // A finished request frees one in-flight slot. Dispatch runs before the
                        // result is handled, so the next request can start right away.
                        pendingCount--;
                        dispatchTasks();

                        // A task that stop or removeTask already took out of the list is ignored
                        // after the dispatch.
                        if (!tasks.contains(st)) {
                            return;
                        }
                        // dataReady stays false when the provider failed or the temp file could
                        // not be written. reportError reaches the callback only from the last part
                        // of a chain.
                        if (!st.dataReady) {
                            st.reportError();
                            removeTask(st);
                            return;
                        }
                        if (st.callback != null) {
                            // Only the tail of a chain fires onSynthesizeFinish.
                            if (st.nextPart == null) {
                                st.callback.onSynthesizeFinish();
                            }
                        }
                        if (st.fileMode && (st.audioFile != null || st.pcmData != null)) {
                            playNext();
                        } else if (!st.fileMode && st.pcmData != null) {
                            // Streaming starts only at the current head of a chain, meaning it has
                            // no previous part or the previous part is already removed. The loop
                            // then emits each following part that already has data and stops at
                            // the first one that does not. That part is emitted later, when its
                            // own message 2 arrives and its previous part is gone.
                            if (st.previousPart == null || !tasks.contains(st.previousPart)) {
                                Logger2.logInfo(LOG_TAG, "tts data: " + st.pcmData.length);
                                SpeechTask part = st;
                                while (part != null && part.pcmData != null) {
                                    if (part.callback != null) {
                                        // Data goes out in 640-byte slices, which is 20 ms at the
                                        // 32 bytes per ms this class uses for PCM. For 1500 bytes
                                        // the slices are 640, 640 and 220; the last buffer is
                                        // still 640 bytes long, but only 220 is passed as the
                                        // size.
                                        for (int i = 0; i < part.pcmData.length; i += 640) {
                                            int size = 640;
                                            byte[] bs = new byte[size];
                                            if (i + 640 > part.pcmData.length) {
                                                size = part.pcmData.length - i;
                                            }
                                            System.arraycopy(part.pcmData, i, bs, 0, size);
                                            part.callback.onSynthesizeDataArrived(bs, size);
                                        }
                                    }
                                    // next is read before removal. removeTask also calls playNext
                                    // and dispatchTasks, so each removal can start more synthesis.
                                    SpeechTask next = part.nextPart;
                                    removeTask(part);
                                    part = next;
                                }

                                // Once the stream has drained, an empty list arms the 30 s idle
                                // timer.
                                scheduleIdleCheck();
                            }
                        } else {
                            st.reportError();
                            removeTask(st);
                        }
                        break;
                    case 3:
                        Logger2.logInfo(LOG_TAG, "re-check conn after amount of time idle");
                        // Only auto mode drops the offline fallback after 30 s idle, so the next
                        // synthesis tries the online provider again. Tasks already started are not
                        // reset here.
                        if (TTS_SRV_MODE_AUTO == sdkConfig.getAsrMode()) {
                            offlineMode = false;
                        }
                        break;
                    case 4:
                        // With checkParam true, only tasks that use defaults and whose resolved
                        // defaults no longer match the config are re-synthesized.
                        resetTasks(true);
                        break;
                    case 5:
                        String msgInfo = "mode changed for tts mode: " + sdkConfig.getAsrMode();
                        // Only an explicit online or offline setting that disagrees with the
                        // current state causes a switch. Auto mode leaves the current provider in
                        // place.
                        if (TTS_SRV_MODE_OFFLINE == sdkConfig.getAsrMode() && !offlineMode) {
                            switchOffline(true);
                        } else if (TTS_SRV_MODE_ONLINE == sdkConfig.getAsrMode() && offlineMode) {
                            // switch to online mode
                            switchOffline(false);
                        }
                        break;
                }
            }
        };
        // init runs after the handler exists, so the speaker can take requests as soon as the
        // constructor returns.
        init(context);
    }


    /**
     * Estimates, in milliseconds, how much audio is queued behind the task that is playing, and
     * compares it with 10 s. The head is skipped if it is already playing (lastPlayTime > 0).
     * Counting stops at the first unstarted task, so only requested work counts. Ready PCM counts
     * bytes / 32, and anything else counts 200 ms per display character. Example: two started,
     * unready tasks of 20 characters each give 4000 + 4000 = 8000, which is below 10000, so
     * dispatch may start another task.
     */
    private boolean hasEnoughBuffered() {
        int minimalDataForPlay = 10000;
        int amount = 0;
        boolean isHead = true;
        synchronized (tasks) {
            for (SpeechTask s : tasks) {
                if (s == null) {
                    continue;
                }
                if (isHead) {
                    if (s.lastPlayTime > 0) {
                        isHead = false;
                        continue;
                    } else {
                        isHead = false;
                    }
                }
                if (s.isSilence) {
                    amount += s.silenceMs;
                }
                if (!s.started) {
                    break;
                }
                if (s.dataReady && s.audioFile == null && s.pcmData != null) {
                    amount += s.pcmData.length / 32;
                } else {
                    amount += s.displayText.length() * 200;
                }
                if (amount >= minimalDataForPlay) {
                    break;
                }
            }
        }
        return amount >= minimalDataForPlay;
    }

    /**
     * Plays at most one task per call: the first file-mode task in list order that has not been
     * played. A busy player makes the call return; the finish callback calls removeTask, which
     * calls playNext again.
     */
    private void playNext() {
        try {
            if (handler == null) {
                return;
            }
            if (player.isBusy()) {
                Logger2.logInfo(LOG_TAG, "current player is still playing");
                return;
            }
            boolean hasRemaining = false;
            List<SpeechTask> errors = new ArrayList<>();
            for (SpeechTask task : tasks) {
                if (!task.fileMode) {
                    continue;
                }
                if (task.played) {
                    Logger2.logDebug(LOG_TAG, "skip already played task" + task.text);
                    continue;
                }
                hasRemaining = true;
                // If the first unplayed task is not ready yet, the call polls again after 100 ms
                // and plays nothing else, so playback order always follows list order.
                if (!task.dataReady) {
                    Logger2.logInfo(LOG_TAG, "next part of data is not ready yet.");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playNext();
                        }
                    }, 100);
                    break;
                }
                try {
                    if (task.callback != null && task.previousPart == null) {
                        task.callback.onSpeechStart();
                    }
                    ValroViaSdkClient sdkClient = sdkConfig.getSdkClient();
                    if (sdkClient != null) {
                        sdkClient.onTTSSegmentStart(task.displayText);
                    }
                    // Marks this task as the playing head, so hasEnoughBuffered leaves it out of
                    // the buffered amount.
                    task.lastPlayTime = System.currentTimeMillis();
                    Logger2.logDebug(LOG_TAG, "play task " + task.text + ", file: " + task.audioFile);

                    // played is set as soon as the player reports back, so later playNext calls
                    // skip this task. The cleanup is posted back to the handler thread, where the
                    // task list is changed.
                    player.play(task.pcmData, task.audioFile, new ReadCallback() {
                        @Override
                        public void onFinished() {
                            String logInfo = "read finished for " + task.text;
                            task.played = true;
                            if (handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // task removed due to error? exclude it from playlist
                                    if (!tasks.contains(task)) {
                                        String logInfo = "pending task not found, " + task.text;
                                        return;
                                    }
                                    ValroViaSdkClient sdkClient = sdkConfig.getSdkClient();
                                    if (sdkClient != null) {
                                        String logInfo = "finish reading segment : " + task.displayText + " text:" + task.text;
                                        sdkClient.onTTSSegmentFinish(task.displayText);
                                    }
                                    if (task.callback != null && task.nextPart == null) {
                                        task.callback.onSpeechFinish();
                                    }
                                    if (task.audioFile != null) {
                                        task.audioFile.delete();
                                    }
                                    // Removing the finished task starts the next one through
                                    // playNext.
                                    removeTask(task);
                                }
                            });
                        }

                        @Override
                        public void onError(final int code, final String message) {
                            String logInfo = "read finished error for " + task.text + ", code: " + code + ", msg: " + message;
                            task.played = true;
                            if (handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // task removed due to error? exclude it from playlist
                                    if (!tasks.contains(task)) {
                                        String logInfo = "read error pending task not found, " + task.text;
                                        return;
                                    }
                                    // -7 is the code this class uses for playback failures, both
                                    // here and in the exception path below.
                                    task.errorCode = -7;
                                    task.errorMessage = message;
                                    task.reportError();
                                    if (task.audioFile != null) {
                                        task.audioFile.delete();
                                    }
                                    removeTask(task);
                                }
                            });
                        }
                    });
                    // Now that the head counts as playing, the buffer estimate is lower, so more
                    // synthesis may be dispatched.
                    dispatchTasks();
                } catch (Throwable e) {
                    // Punctuation runs are turned into commas, and then everything except ASCII
                    // letters, digits and CJK characters is removed. What remains shows whether
                    // the task had real text to speak or was punctuation only.
                    String optText = task.text.replaceAll("[.,;：；，。、…\n!！?？]+", ",")
                            .replaceAll("[^0-9a-zA-Z\\u4E00-\\u9FA5]+", "");
                    String logInfo = "exception in play: " + optText;
                    // have substantial text to read.
                    if (!TextUtils.isEmpty(optText.trim())) {
                        task.errorMessage = e.getMessage();
                        task.errorCode = -7;
                        task.reportError();
                        // Failed tasks are collected and removed after the loop, because removing
                        // from tasks inside the for-each would throw
                        // ConcurrentModificationException. continue lets the loop try the next
                        // task.
                        errors.add(task);
                        if (task.audioFile != null) {
                            try {
                                byte[] buf = new byte[4096];
                                // Logs up to the first 4096 bytes of the audio file to help
                                // diagnose why the player rejected it.
                                int readCount = new FileInputStream(task.audioFile).read(buf);
                                Logger2.logDebug(LOG_TAG, new String(buf, 0, readCount));
                            } catch (FileNotFoundException ee) {
                                ee.printStackTrace();
                            } catch (IOException ee) {
                                ee.printStackTrace();
                            }
                            task.audioFile.deleteOnExit();
                        }
                        Logger2.logThrowable(LOG_TAG, "error", e);
                        continue;
                    } else {
                        // For punctuation-only text the player is marked busy for 10 ms and then
                        // finished, and the task is completed as if it had played, so the rest of
                        // the chain keeps going.
                        String logInfo1 = "pause 10ms and call finished for " + task.text;
                        player.markStarted();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String logInfo = "Empty read finished for " + task.text;
                                player.markFinished();
                                if (!tasks.contains(task)) {
                                    String logError = "Empty read error pending task not found, " + task.text;
                                    return;
                                }
                                ValroViaSdkClient sdkClient = sdkConfig.getSdkClient();
                                if (sdkClient != null) {
                                    sdkClient.onTTSSegmentFinish(task.displayText);
                                }
                                if (task.callback != null && task.nextPart == null) {
                                    task.callback.onSpeechFinish();
                                }
                                if (task.audioFile != null) {
                                    task.audioFile.delete();
                                }
                                removeTask(task);
                            }
                        }, 10);
                    }
                }
                break;
            }
            // No unplayed file-mode task is left, so the player is stopped.
            if (!hasRemaining) {
                Logger2.logInfo(LOG_TAG, "no more text to read, release player");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        player.stop();
                    }
                });
            }
            if (!errors.isEmpty()) {
                tasks.removeAll(errors);
                dispatchTasks();
            }
            scheduleIdleCheck();
        } catch (Throwable e) {
            e.printStackTrace();
            Logger2.logThrowable(LOG_TAG, "TTS exception ", e);
        }
    }

    /**
     * Arms message 3 only when no tasks are queued. speak removes that pending message when new
     * text arrives.
     */
    private void scheduleIdleCheck() {
        if (handler == null) {
            return;
        }

        Logger2.logInfo(LOG_TAG, "check idle:" + tasks.size());
        if (tasks.isEmpty()) {
            Logger2.logInfo(LOG_TAG, "is idle, check conn in 30s");
            handler.sendMessageDelayed(handler.obtainMessage(3), 30000);
        }
    }

    private void notifyProviderChanged() {
        ValroViaSdkClient sdkClient = sdkConfig.getSdkClient();
        if (sdkClient != null) {
            sdkClient.onTTSProviderChanged(offlineMode);
        }
    }

    /**
     * offlineMode has no effect if the offline provider failed to load; the online provider is
     * used instead.
     */
    private TtsProvider currentProvider() {
        if (offlineMode && offlineProvider != null) {
            return offlineProvider;
        } else {
            return onlineProvider;
        }

    }

    private void startSynthesis(final SpeechTask task) {
        // Silence needs no provider. 16 × 2 bytes per ms gives 16000 zero bytes for the default
        // 500 ms, the same 32 bytes per ms that hasEnoughBuffered divides by. The task is posted
        // straight to message 2.
        if (task.isSilence) {
            // silence is represented by zero-filled PCM data
            task.pcmData = new byte[task.silenceMs * 16 * 2];
            task.dataReady = true;
            task.audioFile = null;
            task.started = true;
            if (handler != null) {
                handler.obtainMessage(2, task).sendToTarget();
            }
            return;
        }
        // Counts requests in flight. Message 2 decrements it, resetTasks decrements it for each
        // task it resets, and stop sets it to zero.
        pendingCount++;
        task.startTime = System.currentTimeMillis();
        // Defaults are resolved from sdkConfig when synthesis starts, which lets paramsChanged
        // later compare the stored values with the config. An empty voice or a negative speed or
        // volume falls back to its default one at a time.
        task.voice = task.useDefaults || TextUtils.isEmpty(task.voice)
                ? sdkConfig.getLastWord() : task.voice;
        task.speed = task.useDefaults || task.speed < 0
                ? sdkConfig.getMaxSilence() : task.speed;
        task.volume = task.useDefaults || task.volume < 0
                ? sdkConfig.getMinSilence() : task.volume;
        final String word = task.voice;
        TtsProvider provider = currentProvider();
        // Offline state is taken from the provider actually chosen, not from offlineMode.
        // Listeners are told only when it differs from the last request.
        boolean offlineMode = !(provider instanceof OnlineTtsLoader);
        String logInfo = "start inference: " + task.voice + "|" + task.displayText + ", offline:" + offlineMode;
        Logger2.logInfo(LOG_TAG, logInfo);
        if (offlineMode != lastOfflineState) {
            notifyProviderChanged();
            lastOfflineState = offlineMode;
        }
        // The provider is kept so resetStatus can cancel the request on the same provider that
        // received it.
        task.providerRef = new SoftReference<>(provider);
        task.requestId = provider.synthesize(task.language, task.voiceType, task.rate, task.startTime, task.text,
                task.fileMode ? "" : "pcm", task.voice, task.speed, task.volume,
                new SynthCallback() {
                    @Override
                    public void onResult(long requestTime, byte[] data, String format, boolean rawData) {
                        // startTime serves as the request token. resetStatus sets it to 0 and a
                        // restart gives a new value, so results from a cancelled or earlier
                        // request are dropped.
                        if (task.startTime != requestTime) {
                            String logInfo = "drop result: " + word + "|" + task.displayText;
                            Logger2.logInfo(LOG_TAG, logInfo);
                            return;
                        }
                        String logInfo = "receive result: " + word + "|" + task.displayText;
                        Logger2.logInfo(LOG_TAG, logInfo);
                        // PCM stays in memory. Other formats go to a timestamp-named temp file in
                        // cacheDir. If the file cannot be opened (-5) or written (-6), dataReady
                        // stays false and message 2 reports the error.
                        if (task.fileMode) {
                            if ("pcm".equals(format)) {
                                task.pcmData = data;
                                task.dataReady = true;
                                task.audioFile = null;
                            } else {
                                task.audioFile = new File(cacheDir, "tts_temp_" + System.currentTimeMillis());
                                FileOutputStream fos = null;
                                try {
                                    fos = new FileOutputStream(task.audioFile);
                                    fos.write(data);
                                    task.dataReady = true;
                                } catch (FileNotFoundException e) {
                                    task.errorCode = -5;
                                    task.errorMessage = e.getMessage();
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    task.errorCode = -6;
                                    task.errorMessage = e.getMessage();
                                    e.printStackTrace();
                                } finally {
                                    try {
                                        if (fos != null) {
                                            fos.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            task.pcmData = data;
                            task.dataReady = true;
                        }

                        try {
                            String logInfo1 = "finish inference: " + task.displayText;
                            Logger2.logInfo(LOG_TAG, logInfo1);
                            if (handler != null) {
                                handler.obtainMessage(2, task).sendToTarget();
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(boolean offline, long requestTime, int code, String msg) {
                        if (task.startTime != requestTime) {
                            return;
                        }
                        String logInfo = "provider failed: " + code + "|" + msg;
                        Logger2.logDebug(LOG_TAG, logInfo);
                        if (!offline) {
                            // fallback to offline mode for failed online code first
                            if (sdkConfig.getAsrMode() == TTS_SRV_MODE_AUTO
                                    && code == -3) {
                                // If switchOffline changes the mode, it posts resetTasks(false),
                                // which resets every started task apart from a ready head, this
                                // one included, and they are requested again from the offline
                                // provider, so nothing is reported. If the mode was already
                                // offline the call returns false and the failure is reported
                                // below.
                                if (switchOffline(true)) {
                                    return;
                                }
                            }
                        }
                        task.errorMessage = msg;
                        task.errorCode = code;
                        if (handler != null) {
                            handler.obtainMessage(2, task).sendToTarget();
                        }
                    }

                    // Uses the offline provider's queue length. That is -1 when there is no
                    // offline provider, which gives false.
                    @Override
                    public boolean hasPendingWork() {
                        return getProviderQueueSize() > 0;
                    }
                });
        task.started = true;
    }

    /**
     * Called on the handler thread. Besides removing the task and deleting its temp file, it moves
     * playback and synthesis forward.
     */
    final void removeTask(SpeechTask st) {
        String logInfo = "remove task " + st.text;
        Logger2.logDebug(LOG_TAG, logInfo);
        tasks.remove(st);
        if (st.audioFile != null) {
            st.audioFile.delete();
        }
        playNext();
        dispatchTasks();
    }

    /**
     * The first task in the list is left alone if it is started and ready, because it may be
     * playing. Every other started task is cancelled and set back to unstarted if checkParam is
     * false or its defaults changed. Each reset frees one pending slot, and dispatchTasks then
     * requests those tasks again.
     */
    private void resetTasks(boolean checkParam) {
        synchronized (tasks) {
            boolean isHead = true;
            for (SpeechTask task : tasks) {
                if (task.started && task.dataReady && isHead) {
                    String logInfo = "task is reading: " + task.text;
                } else if (task.started && (!checkParam || task.paramsChanged(sdkConfig))) {
                    String logInfo = "task reset: " + task.text;
                    pendingCount--;
                    task.resetStatus();
                }
                isHead = false;
            }
        }
        dispatchTasks();
    }

    /**
     * Walks the list in order and skips started tasks. It stops completely once about 10 s of
     * audio is buffered. With no request in flight it starts one task alone and checks again after
     * 200 ms. Otherwise it starts tasks while pendingCount is below the provider's queue size.
     * Example with a queue size of 3: A starts alone; 200 ms later B and C start, and D waits for
     * a completion.
     */
    private void dispatchTasks() {
        if (handler == null) {
            return;
        }
        synchronized (tasks) {
            for (final SpeechTask task : tasks) {
                if (task.started) {
                    continue;
                }
                if (hasEnoughBuffered()) {
                    String logInfo = "enough data in queue, keep task pending: " + task.displayText;
                    Logger2.logInfo(LOG_TAG, logInfo);
                    return;
                }
                if (pendingCount == 0) {
                    startSynthesis(task);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dispatchTasks();
                        }
                    }, 200);
                    break;
                } else if (pendingCount < currentProvider().getQueueSize()) {
                    startSynthesis(task);
                }
            }
        }
    }

    /**
     * Debounced: each change cancels the reset still waiting, so a burst of changes leads to a
     * single reset 1 s after the last one.
     */
    @Override
    public void onConfigChanged() {
        if (handler != null) {
            handler.removeMessages(4);
            handler.sendMessageDelayed(handler.obtainMessage(4), 1000);
        }
    }

    // searches outwards from the centre position for one of the given split characters
    int findSplitIndex(StringBuilder s, String matchChars) {
        // At each distance the left side (27, 26, …) is checked before the right side (28, 29, …),
        // for 25 steps, so only indices 3 to 52 are tried. Example: with commas at 25 and 30, step
        // 2 checks 25 first and returns 25. The result is -1 if nothing matches.
        final int centerPos = 28;
        int window = 25;
        for (int i = 0; i < window; i++) {

            if (centerPos - 1 - i >= 0 &&
                    matchChars.contains(s.substring(centerPos - 1 - i, centerPos - 1 - i + 1))) {
                return centerPos - 1 - i;
            }
            if (centerPos + i < s.length() &&
                    matchChars.contains(s.substring(centerPos + i, centerPos + i + 1))) {
                return centerPos + i;
            }
        }
        return -1;
    }

    /**
     * Debounced like onConfigChanged, with a 500 ms delay before message 5.
     */
    @Override
    public void onReset() {
        if (handler != null) {
            handler.removeMessages(5);
            handler.sendMessageDelayed(handler.obtainMessage(5), 500);
        }
    }

    /**
     * Only the offline provider receives the tones; without one the call does nothing.
     */
    public void setDictionary(Set<String> tones) {
        if (offlineProvider != null) {
            offlineProvider.addTones(tones);
        }
    }

    /**
     * The speaker matches results by comparing the requestTime passed back through the callback
     * with the startTime it sent, so a callback carrying any other value is dropped.
     */
    public interface TtsProvider {
        /**
         * Starts synthesis of the given text.
         *
         * @return id of the request, which can be passed to {@link #cancel(int)}.
         */
        int synthesize(String language, String voiceType, String rate, long startTime, String text, String outputFormat, String word, int slienceMinInt, int slienceMaxInt, SynthCallback callback);

        void stop2();

        void cancel(int requestId);

        /**
         * Caps the number of requests dispatchTasks keeps in flight on this provider.
         */
        int getQueueSize();

    }

    /**
     * Returns true only when the mode actually changed. In that case every started task apart from
     * a ready head is reset on the handler thread, so it is synthesized again with the other
     * provider.
     */
    public boolean switchOffline(boolean offline) {
        String logInfo = "switch provider to offline: " + offline;
        if (offline != offlineMode) {
            offlineMode = offline;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resetTasks(false);
                }
            });
            return true;
        }
        return false;
    }

    public interface SynthCallback {
        void onResult(long requestTime, byte[] data, String format, boolean rawData);

        void onFailure(boolean offline, long requestTime, int code, String msg);

        boolean hasPendingWork();
    }

    /**
     * Tasks in speaking order. Each speak call adds its chain in one handler message, so the parts
     * of a chain sit next to each other.
     */
    final List<SpeechTask> tasks = new ArrayList<SpeechTask>();

    /**
     * Uses the application context. Any failure while creating the offline provider leaves it null
     * and the speaker works online only. Temp audio goes to external cache when the cloud setting
     * is on. The method returns true even when the offline provider failed.
     */
    @Override
    public boolean init(Context context) {
        Logger2.logInfo(LOG_TAG, "init valrovia tts speaker");
        this.context = context.getApplicationContext();

        sdkConfig.addConfigListener(this);
        try {
            offlineProvider = OfflineTtsLoader.getInstance(this.context, this);
            offlineProvider.initEngine(this.context);
        } catch (Throwable e) {
            Logger2.logThrowable(LOG_TAG, "failed to create offline TTS provider, probably because updater is not added to dependency", e);
        }
        onlineProvider = new OnlineTtsLoader(this.context, sdkConfig);

        this.player = new TtsPlayerWrapper(this.context);
        this.cacheDir = sdkConfig.isCloudEnabled() ? context.getExternalCacheDir() : context.getCacheDir();
        Logger2.logInfo(LOG_TAG, "init finished");
        return true;
    }

    /**
     * Sentence-ending characters that always close a piece, together with the character itself.
     */
    private String pauseChars = "。!！?？";

    /**
     * Posted to the handler thread so it happens in order with the playback steps queued there.
     */
    public void pauseSpeech() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.pause();
                }
            }
        });
    }

    public void resumeSpeech() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.resume();
                }
            }
        });
    }

    /**
     * stop is posted before the looper quit, so its cancellation runs first. handler is set to
     * null on its own thread; after that speak fails with -4 and the methods that check for null
     * do nothing.
     */
    @Override
    public void release() {
        stop();
        if (onlineProvider != null) {
            onlineProvider.stop4();
        }
        if (offlineProvider != null) {
            offlineProvider.release2();
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.getLooper().quit();
                    handler = null;
                }
            });
        }
        sdkConfig.removeConfigListener(this);
    }

    /**
     * Only the offline provider checks for updates, using the current SDK client.
     */
    public void bindClient() {
        if (offlineProvider != null) {
            offlineProvider.checkUpdate(sdkConfig.getSdkClient());
        }
    }

    /**
     * Cleans the text, cuts it into pieces at pause characters or near 50 characters, merges the
     * pieces into tasks of up to 20 characters, links the tasks into a chain and posts them as
     * message 1.
     */
    @Override
    public void speak(String voiceType, String rate, String language, String text, final String word, final int slienceMinInt, final int speed, final int volume, final boolean fileMode, final ISpeakerClient callback) {
        if (handler == null) {
            callback.onError(-4, "not initialed yet");
            return;
        }
        String filteredWord = word == null ? "" : word;
        text = text == null ? "" : text;
        String logText = "tts speak word: " + text;
        Logger2.logDebug(LOG_TAG, logText);
        // Cancels a waiting idle re-check, so any offline fallback stays in effect while new
        // speech is queued.
        handler.removeMessages(3);
        final List<String> result = new ArrayList<>();
        final List<String> displayTexts = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        // remove any duplicated spaces
        String remain = text.replaceAll("[…]+", "。")
                .replaceAll("[ ]+", " ")
                .replaceAll("[^0-9a-zA-Z\\u4E00-\\u9FA5。!！?？,;…、，；:：——\\-()（）《》！“#”￥%&‘’*。=？@【】·~#\"$%&*+<=>@\\[\\]`{|}「」_/ ]+", "");
        // The cleanup above also turns each run of … into 。, so it ends a piece, and drops
        // characters outside the allowed set. Text wrapped in <voice>…</voice> is kept whole, with
        // no pause or length splits.
        boolean isVoice = remain.startsWith("<voice>") && remain.endsWith("</voice>");
        // Text without a single letter, digit or CJK character is treated as empty and ends up as
        // one " " task.
        if (remain.replaceAll("[^0-9a-zA-Z\\u4E00-\\u9FA5]+", "").isEmpty()) {
            String logInfo = "tts speak word no available word: " + remain;
            Logger2.logDebug(LOG_TAG, logInfo);
            remain = "";
        }
        int i = 0;
        while (i < remain.length()) {
            String currChar = remain.substring(i, i + 1);
            curr.append(currChar);

            // <voice> content is kept as one piece
            if (isVoice) {
                i++;
                continue;
            }
            // Whitespace-only pieces are dropped, but the builder is still reset.
            if (pauseChars.contains(currChar)) {
                String reading = curr.toString().trim();
                if (reading.length() > 0) {
                    displayTexts.add(curr.toString());
                    result.add(reading);
                }
                curr = new StringBuilder();
            } else {
                int posTruncateSearchWindow = 50;
                // After 50 characters with no pause, each split group is tried in order over the
                // whole search window before the next group is tried. If no group matches, the cut
                // falls at index 28, giving a piece of 29 characters.
                if (curr.length() >= posTruncateSearchWindow) {
                    int truncatePos = -1;
                    for (String expr : splitChars) {
                        int pos = findSplitIndex(curr, expr);
                        if (pos >= 0) {
                            truncatePos = pos;
                            break;
                        }
                    }
                    if (truncatePos < 0) {
                        truncatePos = 28;
                    }
                    // The piece keeps the split character, and the rest carries over into the next
                    // piece.
                    String reading = curr.substring(0, truncatePos + 1);
                    String remainingCurr = curr.substring(truncatePos + 1);
                    String readingDisplay = reading.trim();
                    if (readingDisplay.length() > 0) {
                        displayTexts.add(reading);
                        result.add(readingDisplay);
                    }
                    curr = new StringBuilder();
                    curr.append(remainingCurr);
                }
            }
            i++;
        }

        // If nothing at all is left, a single " " piece is added so the caller still gets one task
        // and its callbacks.
        String reading = curr.toString().trim();
        if (reading.length() == 0) {
            if (result.isEmpty()) {
                result.add(" ");
                displayTexts.add(curr.toString());
            }
        } else {
            result.add(reading);
            displayTexts.add(curr.toString());
        }
        // optimize text slice for max total text length per task

        final int maxTextLenPerTask = 20;
        curr = new StringBuilder();
        StringBuilder currDisplay = new StringBuilder();
        List<String> finalResult = new ArrayList<>();
        List<String> finalDisplayTexts = new ArrayList<>();
        int pieceIndex = 0;
        // Pieces are merged while the total stays at or below 20 characters. Example: pieces of 3,
        // 7 and 12 give 3 + 7 = 10, then 10 + 12 = 22 > 20, so the result is two tasks of 10 and
        // 12. A piece longer than 20 forms a task on its own.
        for (String str : result) {
            if (curr.length() + str.length() > maxTextLenPerTask && curr.length() > 0) {
                String curStr = curr.toString();
                finalResult.add(curStr);
                finalDisplayTexts.add(currDisplay.toString());
                curr = new StringBuilder();
                currDisplay = new StringBuilder();
            }
            curr.append(str);
            // displayTexts and result are always added in pairs, so pieceIndex stays in step with
            // both.
            currDisplay.append(displayTexts.get(pieceIndex));
            pieceIndex++;
        }
        if (curr.length() > 0) {
            finalResult.add(curr.toString());
            finalDisplayTexts.add(currDisplay.toString());
        }

        SpeechTask[] speechTasks = new SpeechTask[finalResult.size()];
        int index = 0;
        SpeechTask lastTask = null;
        for (final String reading1 : finalResult) {
            Logger2.logDebug(LOG_TAG, "to Read: " + reading1);
            SpeechTask st = new SpeechTask();
            st.callback = callback;
            st.text = reading1;
            st.language = language;
            st.voiceType = voiceType;
            st.rate = rate;
            if (lastTask != null) {
                lastTask.nextPart = st;
                st.previousPart = lastTask;
            }
            // Only when all four inputs are unset (empty word and three -1 values) does the task
            // follow the config defaults, which are re-checked on config change. Otherwise the
            // given values are kept, and startSynthesis replaces only those that are empty or
            // negative.
            if (TextUtils.isEmpty(filteredWord) && slienceMinInt == -1 && volume == -1 && speed == -1) {
                st.voice = "";
                st.pitch = -1;
                st.speed = -1;
                st.volume = -1;
                st.useDefaults = true;
            } else {
                st.voice = filteredWord;
                st.pitch = slienceMinInt;
                st.speed = speed;
                st.volume = volume;
                st.useDefaults = false;
            }
            st.fileMode = fileMode;
            // displayText is taken by index from the merged display list. Past its end, the merged
            // text itself is used.
            if (finalDisplayTexts.size() > index) {
                st.displayText = finalDisplayTexts.get(index);
            } else {
                st.displayText = reading1;
            }
            speechTasks[index] = st;
            index++;
            lastTask = st;
        }
        // The tasks are queued on the handler thread, so list changes never race with dispatch or
        // playback.
        handler.obtainMessage(1, speechTasks).sendToTarget();
    }

    /**
     * Queues one silence task of speed milliseconds in file mode, so it plays through the player
     * in order with the other file-mode tasks.
     */
    @Override
    public void speakSilence(final int speed, final ISpeakerClient callback) {
        SpeechTask st = new SpeechTask();
        st.text = "";
        st.displayText = "";
        st.fileMode = true;
        st.startTime = System.currentTimeMillis();
        st.callback = callback;
        st.isSilence = true;
        st.silenceMs = speed;
        handler.obtainMessage(1, new SpeechTask[]{st}).sendToTarget();
    }

    /**
     * On the handler thread: stops the current provider, reports code -100 "canceled" for each
     * queued task (only chain tails reach the callback), clears the list and the in-flight count,
     * and stops the player.
     */
    @Override
    public void stop() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                currentProvider().stop2();
                for (SpeechTask task : tasks) {
                    task.errorCode = -100;
                    task.errorMessage = "canceled";
                    task.reportError();
                }
                pendingCount = 0;
                tasks.clear();
                player.stop();
                scheduleIdleCheck();
            }
        });
    }

    /**
     * Returns -1 when there is no offline provider.
     */
    public int getProviderQueueSize() {
        if (offlineProvider != null) {
            return offlineProvider.getQueueLength();
        }
        return -1;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public interface ReadCallback {
        void onFinished();

        void onError(int code, String msg);
    }

    /**
     * One chunk of a speak call. The chunks of a call are linked through previousPart and
     * nextPart, and the flags started, dataReady and played follow it from request to playback.
     */
    static class SpeechTask {
        String text;
        ITTSSpeaker.ISpeakerClient callback;
        boolean fileMode;
        File audioFile;
        byte[] pcmData;
        /**
         * Request token: set when synthesis starts and cleared by resetStatus.
         */
        long startTime;
        boolean dataReady;
        SpeechTask nextPart;
        SpeechTask previousPart;
        String language;
        String voiceType;
        String rate;
        boolean played;
        String displayText;
        boolean started;
        boolean useDefaults = true;
        int errorCode;
        String errorMessage;
        String voice;
        int pitch;
        int speed;
        /**
         * Set when playback starts; hasEnoughBuffered uses it to spot the playing head.
         */
        long lastPlayTime = 0;
        int volume;
        boolean isSilence = false;
        int silenceMs = 500;
        SoftReference<TtsProvider> providerRef;
        /**
         * 0 means no request is outstanding, so resetStatus has nothing to cancel.
         */
        int requestId = 0;

        /**
         * Reports only from the last part of a chain. It walks back through the previous parts,
         * joining the messages of those that have an error; the code comes from the latest part
         * that has one. Example: tail C (-7, "x"), B with no error, A (-3, "net") gives code -7
         * and the message "x,net,".
         */
        public void reportError() {
            if (nextPart != null || callback == null) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            SpeechTask task = this;
            int errCode = 0;
            while (task != null) {
                if (!TextUtils.isEmpty(task.errorMessage) || task.errorCode != 0) {
                    sb.append(task.errorMessage);
                    sb.append(",");
                    if (errCode == 0) {
                        errCode = task.errorCode;
                    }
                }
                task = task.previousPart;
            }
            callback.onError(errCode, sb.toString());
        }

        /**
         * Only tasks that use defaults can be affected. It returns true when the voice, volume or
         * speed resolved at start no longer match the config, and false if the config or its word
         * is null.
         */
        public boolean paramsChanged(SdkConfig2 config) {
            if (config == null || config.getLastWord() == null) {
                return false;
            }
            String logInfo = "check if param change: " + useDefaults + "|" + voice + "|" + config.getLastWord();
            if (!useDefaults) {
                return false;
            }
            if (!config.getLastWord().equals(voice)) {
                return true;
            }
            if (config.getMinSilence() != volume) {
                return true;
            }
            if (config.getMaxSilence() != speed) {
                return true;
            }
            return false;
        }

        /**
         * Cancels the outstanding request on the provider that received it, if that provider is
         * still reachable, and clears all data so startSynthesis treats the task as new. For
         * default tasks the values are cleared as well, so they are resolved again.
         */
        public void resetStatus() {
            String logInfo = "reset request status for : " + text;
            if (requestId > 0) {
                TtsProvider provider = providerRef.get();
                if (provider != null) {
                    provider.cancel(requestId);
                }
            }
            requestId = 0;
            if (providerRef != null) {
                providerRef.clear();
            }
            started = false;
            startTime = 0;
            lastPlayTime = 0;
            dataReady = false;
            pcmData = null;
            if (audioFile != null) {
                audioFile.delete();
            }
            errorCode = 0;
            errorMessage = "";
            if (useDefaults) {
                voice = "";
                pitch = speed = volume = -1;
            }
        }
    }


    private long idleCheckDelay = 5000;

    /**
     * Synthesis requests in flight, compared against the provider queue size in dispatchTasks.
     */
    private int pendingCount = 0;
    private Context context;
    private File cacheDir;
    private TtsPlayerWrapper player;
    private OnlineTtsLoader onlineProvider;
    private OfflineTtsLoader offlineProvider = null;
    /**
     * offlineMode is the requested provider choice. lastOfflineState is the kind of provider used
     * by the last request; it is updated only when they differ, and notifyProviderChanged fires
     * then.
     */
    private boolean offlineMode = false;
    private boolean lastOfflineState = false;
    /**
     * Groups of split characters, tried in order from first to last when a piece grows too long,
     * so an earlier group wins even if a later group's character sits closer to the centre.
     */
    private static List<String> splitChars = new ArrayList<>();

    static {
        splitChars.add(",;…、，；");
        splitChars.add(":：——-");
        splitChars.add("()（）《》");
        splitChars.add("！“#”￥%&‘’*。=？@【】·~#\"$%&*+<=>@[]`{|}「」_");
    }

}
