package com.iqiyi.valrovia.core.clientenv.speech.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.iqiyi.valrovia.core.ValroViaSdkClient;
import com.iqiyi.valrovia.updater.client.AppInfo;
import com.iqiyi.valrovia.updater.client.UpdateChecker;
import com.iqiyi.valrovia.updater.client.UpdateClient;
import com.iqiyi.valrovia.updater.client.UpdateTask;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Offline speech and its package, kept up to date by the voice updater. The native engine that speaks
 * from that package is not part of this program: in its place an installed package renders each
 * text as silence of the length it would take to speak (16 kHz mono PCM, 150 ms a character).
 */
public class OfflineTtsLoader implements HomeAITTSSpeaker.TtsProvider {
    private static final String PACKAGE_NAME = "com.valrovia.tts.offline";
    private static final String PREFS = "valrovia_offline_tts";
    private static volatile OfflineTtsLoader instance;
    private Context context;
    private HomeAITTSSpeaker speaker;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Set<String> tones = new HashSet<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final AtomicInteger pending = new AtomicInteger();
    private volatile boolean engineReady;

    private OfflineTtsLoader(Context context, HomeAITTSSpeaker speaker) {
        this.context = context.getApplicationContext();
        this.speaker = speaker;
    }

    /**
     * One loader serves the process; it works for the speaker that asked last.
     */
    public static synchronized OfflineTtsLoader getInstance(Context context, HomeAITTSSpeaker speaker) {
        if (instance == null) {
            instance = new OfflineTtsLoader(context, speaker);
        } else {
            instance.context = context.getApplicationContext();
            instance.speaker = speaker;
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isInstalled() {
        String path = prefs().getString("file", "");
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public void initEngine(Context context) {
        engineReady = isInstalled();
    }

    public synchronized void addTones(Set<String> newTones) {
        if (newTones != null) {
            tones.addAll(newTones);
        }
    }

    @Override
    public int synthesize(String language, String voiceType, String rate, final long startTime, final String text,
                          String outputFormat, final String word, int slienceMinInt, int slienceMaxInt,
                          final HomeAITTSSpeaker.SynthCallback callback) {
        final int requestId = nextId.getAndIncrement();
        pending.incrementAndGet();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                pending.decrementAndGet();
                if (!engineReady) {
                    callback.onFailure(true, startTime, -2, "offline tts not installed");
                    return;
                }
                synchronized (OfflineTtsLoader.this) {
                    if (!tones.isEmpty() && !TextUtils.isEmpty(word) && !tones.contains(word)) {
                        callback.onFailure(true, startTime, -10, "offline voice not installed: " + word);
                        return;
                    }
                }
                callback.onResult(startTime, new byte[text.length() * 4800], "pcm", true);
            }
        });
        return requestId;
    }

    @Override
    public void stop2() {
        pending.set(0);
    }

    @Override
    public void cancel(int requestId) {
    }

    @Override
    public int getQueueSize() {
        return 1;
    }

    public int getQueueLength() {
        return pending.get();
    }

    public void release2() {
        stop2();
    }

    /**
     * Has the updater ask {server}/tts/offline for a package newer than the installed one; the
     * client decides whether to download it, hears of the progress and of a failure, and the
     * verified package is installed for offline speech.
     */
    public void checkUpdate(final ValroViaSdkClient sdkClient) {
        String server = speaker.sdkConfig.getRequestUrl();
        if (sdkClient == null || TextUtils.isEmpty(server)) {
            return;
        }
        AppInfo app = new AppInfo();
        app.setPackageName(PACKAGE_NAME);
        app.setVersionCode(prefs().getInt("version", 0));
        app.setVersionName(String.valueOf(prefs().getInt("version", 0)));
        app.setType(AppInfo.TYPE_BASE);
        app.setUpdateUrl(server + "/tts/offline");
        UpdateChecker checker = UpdateChecker.getInstance(context);
        checker.setUpdateListener(new UpdateChecker.UpdateListener() {
            @Override
            public void onNeedDownload(long size, ValueCallback<Boolean> callback) {
                sdkClient.onOfflineTTSNeedDownload(size, callback);
            }
        });
        checker.checkUpdate(app, null, new String[]{"tts"}, new UpdateClient() {
            @Override
            public void startInstall(UpdateTask task, String dest, String stateChain) {
                prefs().edit().putInt("version", task.getUpdateInfo().getVersionCode()).putString("file", dest).commit();
                engineReady = true;
            }

            @Override
            public void onDownloadFailed(UpdateTask task, int errorCode, String message, String stateChain) {
                sdkClient.onOfflineTTSUpdateFailed(errorCode);
            }

            @Override
            public void onDownloadProgress(UpdateTask task, long bytesDownloaded, long bytesTotal) {
                if (bytesTotal > 0) {
                    sdkClient.onOfflineTTSDownloadingProgress((int) (bytesDownloaded * 100 / bytesTotal));
                }
            }

            @Override
            public void requestPermissionToUseMobileNetwork(UpdateTask task) {
            }

            @Override
            public void onUpdateCheckFailed(UpdateTask task, int errorCode, String message) {
                if (errorCode != UpdateChecker.CODE_NO_NEWER_VERSION) {
                    sdkClient.onOfflineTTSUpdateFailed(errorCode);
                }
            }
        }, 100);
    }
}
