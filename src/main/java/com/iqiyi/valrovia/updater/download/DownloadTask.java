/*
 * Downloads one file over HTTP into external app storage, resuming a partial temp file and
 * checking size and SHA-256 before reporting completion. A control HandlerThread handles start,
 * stop, prepare, error and state messages and makes every changeState call. A download
 * HandlerThread runs runDownload, which reports back by posting to the control thread or by
 * calling DownloadManager. Each state entered is appended as a digit to stateChain and saved
 * through DownloadRecordStore, so a later task for the same download can restore and resume it.
 */
package com.iqiyi.valrovia.updater.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.valrovia.updater.base.NetworkObserver;
import com.iqiyi.valrovia.updater.base.PriorityResourceManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask implements NonWifiDownloadRequestHandler.DownloadDelegate, PriorityResourceManager.Client {
    private static final String TAG = "DownloadTask";

    private final Context appContext;

    /**
     * Each value is one digit, so stateChain stores one character per transition.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_WAITING = 2;
    public static final int STATE_DOWNLOADING = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_FAILED = 5;
    public static final int STATE_PAUSED = 6;

    /**
     * Codes 1 to 6 go to the control thread, MSG_RUN_DOWNLOAD to the download thread.
     */
    private static final int MSG_START = 1;
    private static final int MSG_PREPARE = 2;
    private static final int MSG_SET_STATE = 3;
    private static final int MSG_PROGRESS = 4;
    private static final int MSG_ERROR = 5;
    private static final int MSG_STOP = 6;
    private static final int MSG_RUN_DOWNLOAD = 100;

    private static final String KEY_RECORD_PATH = "record_path";
    private static final String KEY_STATE_CHAIN = "state_chain";
    private static final String KEY_TASK_PRIORITY = "task_priority";
    private static final String KEY_DOWNLOADED_SIZE = "downloaded_size";
    private static final String KEY_FULL_SIZE = "full_size";
    private static final String KEY_TARGET_HASH = "target_hash";
    /**
     * Bytes are written to the target path plus this suffix and renamed to the target when the
     * stream ends.
     */
    private static final String TEMP_SUFFIX = "._tmp";

    /**
     * Set by changeState, which also persists and notifies; prepareDownloadFile and
     * restoreFromJson assign it directly, doing neither.
     */
    private int state = STATE_IDLE;
    private final HandlerThread controlThread;
    private final HandlerThread downloadThread;
    private final Handler controlHandler;
    private final Handler downloadHandler;
    /**
     * 0 means not permitted, 1 means granted by allowNonWifiDownload, -1 means
     * requestNonWifiDownload returned true.
     */
    private int nonWifiAllowed = 0;
    private int requestCount = 0;

    private File downloadDir;
    private File targetFile;
    private File tempFile;
    /**
     * Bytes already in tempFile, used as the Range start of the next run.
     */
    private long downloadedSize;

    /**
     * Digits of the states entered, in order; its last digit is the state restored from a saved
     * record.
     */
    private String stateChain;
    /**
     * 1 replays a start received while IDLE once READY or WAITING is entered; -1 refuses the next
     * move into DOWNLOADING once, after a stop; 0 means neither.
     */
    private int startPending = 0;
    private DownloadInfo taskInfo;

    /**
     * Priority per request type for PriorityResourceManager: type 1 holds the task priority, type
     * 2 starts at 1 and allowNonWifiDownload raises it to 100.
     */
    Map<Integer, Integer> requestPriorities = new HashMap<>();

    boolean active = false;

    @Override
    public boolean active() {
        return active;
    }

    public static final int RESULT_OK = 0;
    public static final int RESULT_FILE_MISSING = -1;
    public static final int RESULT_SIZE_MISMATCH = -2;
    public static final int RESULT_HASH_MISMATCH = -3;

    /**
     * Sent in arg1 of MSG_ERROR, which pauses the task and passes the code on to notifyFinished.
     */
    public static final int ERROR_GENERIC = -1;
    public static final int ERROR_HTTP = -2;
    public static final int ERROR_SIZE_MISMATCH = -3;
    public static final int ERROR_NO_STORAGE = -4;

    /**
     * Handlers are built after their threads start because each needs the thread's Looper;
     * MSG_PREPARE goes last so record restoring runs on the control thread once both handlers
     * exist.
     */
    public DownloadTask(Context ctx, DownloadInfo info) {
        appContext = ctx.getApplicationContext();
        taskInfo = info;
        requestPriorities.put(2, 1);
        requestPriorities.put(1, info.priority);
        controlThread = new HandlerThread("falcon_dm");
        controlThread.start();
        controlHandler = new Handler(controlThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_START:
                        // arg1 of 1 comes from start() and clears the pending flag. READY,
                        // WAITING, COMPLETED and PAUSED relaunch the download from downloadedSize;
                        // IDLE means preparation is unfinished, so the start is remembered
                        // instead.
                        if (msg.arg1 == 1) {
                            startPending = 0;
                        }
                        if (state == STATE_READY || state == STATE_WAITING || state == STATE_COMPLETED || state == STATE_PAUSED) {
                            changeState(STATE_DOWNLOADING);
                        } else if (state == STATE_IDLE) {
                            startPending = 1;
                        } else if (state == STATE_FAILED) {
                            // changeState never leaves state 5, so a start there only repeats the
                            // finished notification with RESULT_OK.
                            DownloadManager.getInstance(appContext).notifyFinished(DownloadTask.this, RESULT_OK, "");
                        } else {
                            String failDesc = "probably our bug: start at state: " + state;

                        }
                        break;
                    case MSG_PREPARE:
                        // canResume then decides whether the restored fields are reused or new
                        // files are chosen.
                        DownloadRecordStore.getInstance(appContext).restoreRecord(DownloadTask.this);
                        if (canResume()) {
                            // WAITING rather than DOWNLOADING, so the task still needs a start;
                            // entering it replays one requested early.
                            changeState(STATE_WAITING);
                        } else {
                            prepareDownloadFile();
                        }
                        break;
                    case MSG_PROGRESS:
                        // Saves downloadedSize; runDownload sends this about once a second and
                        // when it restarts from zero.
                        DownloadRecordStore.getInstance(appContext).saveRecord(DownloadTask.this);
                        break;
                    case MSG_STOP:
                        // A running download is stopped by moving to COMPLETED, which ends the
                        // read loop and can later resume from tempFile.
                        if (state == STATE_DOWNLOADING) {
                            changeState(STATE_COMPLETED);
                        } else {
                            startPending = -1;
                        }
                        break;
                    case MSG_ERROR:
                        int ret = msg.arg1;
                        // Errors pause the task before notifying, so a later start resumes from
                        // PAUSED; a message without obj, as for ERROR_NO_STORAGE, gives an empty
                        // reason.
                        if (ret != RESULT_OK) {
                            String reason = msg.obj != null ? msg.obj.toString() : "";
                            changeState(STATE_PAUSED);
                            DownloadManager.getInstance(appContext).notifyFinished(DownloadTask.this, ret, reason);
                        }
                        break;
                    case MSG_SET_STATE:
                        int newState = msg.arg1;
                        changeState(newState);
                        break;
                }
            }
        };
        downloadThread = new HandlerThread("falcon_download");
        downloadThread.start();
        // A single looper thread runs every download, so runDownload calls never overlap.
        downloadHandler = new Handler(downloadThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_RUN_DOWNLOAD:
                        runDownload();
                        break;
                }
            }
        };
        controlHandler.obtainMessage(MSG_PREPARE).sendToTarget();
    }

    /**
     * Runs one download attempt from downloadedSize to the end of the stream, then renames,
     * verifies and posts the outcome; it checks state before each read, so a stop ends it between
     * reads.
     */
    private void runDownload() {
        HttpURLConnection conn = null;
        InputStream is = null;

        RandomAccessFile raf = null;
        try {
            conn = (HttpURLConnection) new URL(taskInfo.url).openConnection();
            conn.setConnectTimeout(3000);
            conn.setRequestMethod("GET");
            // Mode rwd writes file content synchronously to storage on each update.
            raf = new RandomAccessFile(tempFile, "rwd");
            long tempRafLen = raf.length();

            // If the record claims more than the file holds, say 5000 against 4096 bytes on disk,
            // writing resumes from 4096.
            if (tempRafLen < downloadedSize) {
                downloadedSize = tempRafLen;
            }
            long startOffset = downloadedSize;
            raf.seek(startOffset);
            conn.setRequestProperty("Range", "bytes=" + startOffset + "-");
            int respCode = conn.getResponseCode();

            // 416: requested range not satisfiable
            if (respCode != HttpURLConnection.HTTP_PARTIAL && respCode != HttpURLConnection.HTTP_OK && respCode != 416) {
                controlHandler.obtainMessage(MSG_ERROR, ERROR_HTTP, 0, "resp code:" + respCode).sendToTarget();
                return;
            }
            if (respCode == HttpURLConnection.HTTP_PARTIAL) {
                String log = "resume download from : " + startOffset;

            } else {
                // 200 or 416 means the range was not applied, so writing restarts at byte 0 and
                // the reset offset is saved at once.
                String log = "No range support or invalid range： " + respCode + ", restart download";
                downloadedSize = 0;
                raf.seek(downloadedSize);
                controlHandler.obtainMessage(MSG_PROGRESS).sendToTarget();
            }
            // Content-Length counts only the bytes still to come: resuming at 4096 with 10000
            // remaining gives 14096. An expectedSize of 0 or less skips the check below.
            long fullSize = conn.getContentLength() + downloadedSize;
            taskInfo.fullSize = fullSize;
            if (taskInfo.expectedSize > 0 && fullSize != taskInfo.expectedSize) {
                controlHandler.obtainMessage(MSG_ERROR, ERROR_SIZE_MISMATCH, 0, "size not match in resp header").sendToTarget();
                return;
            }

            is = conn.getInputStream();

            byte[] readBuf = new byte[4096];

            // Progress is saved at most once a second and reported to listeners at most every 200
            // ms.
            long refreshInterval = 1000;
            long notifyInterval = 200;
            long lastRefreshTime = 0;
            long lastNotifyTime = 0;
            int readBytes = -1;

            while (true) {

                // every read gets up to 6 attempts
                int connPermit = 6;
                while (true) {
                    if (state != STATE_DOWNLOADING) {
                        return;
                    }
                    try {
                        readBytes = is.read(readBuf);
                        break;
                    } catch (IOException e) {
                        // Each failure refreshes the network type and retries after one second;
                        // the sixth failure propagates to the outer catch as ERROR_GENERIC.
                        NetworkObserver.getInstance(appContext).updateNetworkType();

                        if (--connPermit <= 0) {
                            throw e;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                        }
                    }
                }

                // End of stream: report the final size, rename and verify. A target missing after
                // the rename is reported as RESULT_FILE_MISSING, and a target that fails
                // verification is deleted.
                if (readBytes < 0) {
                    DownloadManager.getInstance(appContext).notifyProgress(DownloadTask.this, downloadedSize, taskInfo.fullSize);

                    tempFile.renameTo(targetFile);

                    int verifyResult = verifyDownloadedFile();
                    if (verifyResult != RESULT_OK) {
                        targetFile.delete();
                    }
                    switch (verifyResult) {
                        case RESULT_OK:
                            // Success moves to state 5, where changeState sends notifyFinished
                            // with RESULT_OK.
                            controlHandler.obtainMessage(MSG_SET_STATE, STATE_FAILED, 0).sendToTarget();
                            break;
                        // Every verification failure uses ERROR_SIZE_MISMATCH; only the reason
                        // text differs.
                        case RESULT_SIZE_MISMATCH:
                            controlHandler.obtainMessage(MSG_ERROR, ERROR_SIZE_MISMATCH, 0, "size not match").sendToTarget();
                            break;
                        case RESULT_HASH_MISMATCH:
                            controlHandler.obtainMessage(MSG_ERROR, ERROR_SIZE_MISMATCH, 0, "sha256 not match").sendToTarget();
                            break;
                        case RESULT_FILE_MISSING:
                            controlHandler.obtainMessage(MSG_ERROR, ERROR_SIZE_MISMATCH, 0, "file not exist").sendToTarget();
                            break;
                        default:
                            controlHandler.obtainMessage(MSG_ERROR, ERROR_SIZE_MISMATCH, 0, "").sendToTarget();
                    }
                    return;
                }

                // A stop during the read discards this buffer, keeping downloadedSize equal to the
                // bytes written.
                if (state != STATE_DOWNLOADING) {
                    return;
                }
                raf.write(readBuf, 0, readBytes);
                downloadedSize += readBytes;
                long now = System.currentTimeMillis();
                if (now - lastRefreshTime > refreshInterval) {
                    controlHandler.obtainMessage(MSG_PROGRESS).sendToTarget();
                    lastRefreshTime = now;
                }
                if (now - lastNotifyTime > notifyInterval) {
                    DownloadManager.getInstance(appContext).notifyProgress(DownloadTask.this,
                            downloadedSize, taskInfo.fullSize);
                    lastNotifyTime = now;
                }
            }

        } catch (IOException e) {
            // Connection, file and read failures pause the task with ERROR_GENERIC and the
            // exception message.
            controlHandler.obtainMessage(MSG_ERROR, ERROR_GENERIC, 0, e.getMessage()).sendToTarget();
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * Starts over when nothing can resume: resets state and chain without notifying, picks new
     * time-based names such as falcon_<millis> and its ._tmp twin, then enters READY. Without
     * external storage it posts ERROR_NO_STORAGE, which pauses the task from IDLE.
     */
    private void prepareDownloadFile() {
        state = STATE_IDLE;
        stateChain = "";
        downloadDir = appContext.getExternalFilesDir("falcon");
        if (downloadDir == null) {
            controlHandler.obtainMessage(MSG_ERROR, ERROR_NO_STORAGE, 0).sendToTarget();
            return;
        }
        if (!downloadDir.exists()) {
            downloadDir.mkdir();
        }
        String fileName = "falcon_" + System.currentTimeMillis();
        targetFile = new File(downloadDir, fileName);
        tempFile = new File(downloadDir, fileName + TEMP_SUFFIX);
        controlHandler.obtainMessage(MSG_SET_STATE, STATE_READY, 0).sendToTarget();
    }

    /**
     * Runs on the control thread and returns whether the move happened. It refuses the same state,
     * any move out of state 5, and COMPLETED from anything but DOWNLOADING. Accepted moves append
     * to stateChain, save the record and notify listeners.
     */
    private boolean changeState(int newState) {
        String stateChange = "from_stat " + state + " to_stat " + newState;
        if (newState == state) {
            return false;
        }
        if (state == STATE_FAILED) {

            return false;
        }
        if (newState == STATE_COMPLETED && state != STATE_DOWNLOADING) {

            return false;
        }

        if (newState == STATE_DOWNLOADING) {
            // A stop recorded before the download began cancels this start and is then cleared.
            if (startPending == -1) {
                startPending = 0;
                return false;
            }
            downloadHandler.obtainMessage(MSG_RUN_DOWNLOAD).sendToTarget();
        } else if (newState == STATE_READY || newState == STATE_WAITING) {
            // A start received while IDLE is replayed now that the files are ready.
            if (startPending == 1) {
                startPending = 0;
                controlHandler.obtainMessage(MSG_START).sendToTarget();
            }
        } else if (newState == STATE_FAILED) {
            DownloadManager.getInstance(appContext).notifyFinished(DownloadTask.this, RESULT_OK, "");
        }
        state = newState;
        String newStateMsg = "switch status to " + state;
        // For example, READY, DOWNLOADING and COMPLETED build "1", "13" and "134".
        stateChain += state;
        DownloadRecordStore.getInstance(appContext).saveRecord(DownloadTask.this);
        DownloadManager.getInstance(appContext).notifyStatusChanged(DownloadTask.this);
        return true;
    }

    /**
     * WAITING and PAUSED say nothing about the file, so the chain is walked back to the last other
     * state: "136" skips 6 and gives 3, and a chain of only 2s and 6s gives IDLE.
     */
    private int resolveResumeState() {
        int state = this.state;
        if (this.state != STATE_WAITING && this.state != STATE_PAUSED) {
            return state;
        }
        char[] chains = stateChain.toCharArray();
        for (int i = chains.length - 1; i >= 0; --i) {
            // each state in the chain is stored as a single digit
            int chainState = chains[i] - 48;
            if (chainState != STATE_WAITING && chainState != STATE_PAUSED) {
                return chainState;
            }
        }
        return 0;
    }

    /**
     * Checks existence, then size when expectedSize is positive, then SHA-256; an empty target
     * hash fails.
     */
    private int verifyDownloadedFile() {
        if (!targetFile.exists()) {
            return RESULT_FILE_MISSING;
        }
        if (taskInfo.expectedSize > 0 && targetFile.length() != taskInfo.expectedSize) {
            return RESULT_SIZE_MISMATCH;
        } else if (!FileVerifier.verifySha256(targetFile, taskInfo.targetHash)) {
            return RESULT_HASH_MISMATCH;
        } else {
            return RESULT_OK;
        }
    }

    /**
     * targetFile is null when nothing was restored. READY and PAUSED resume, COMPLETED and
     * DOWNLOADING need tempFile still present, state 5 needs the target to verify again, and IDLE
     * starts over.
     */
    private boolean canResume() {
        int state = resolveResumeState();
        if (targetFile == null) {
            return false;
        }

        switch (state) {
            case STATE_READY:
                return true;
            case STATE_COMPLETED:
            case STATE_DOWNLOADING:
                if (!tempFile.exists()) {

                    return false;
                }
                return true;
            case STATE_FAILED:
                if (verifyDownloadedFile() == RESULT_OK) {
                    return true;
                }
                break;
            case STATE_PAUSED:
                return true;
        }
        return false;
    }

    @Override
    public void allowNonWifiDownload() {
        nonWifiAllowed = 1;
        requestPriorities.put(2, 100);
        PriorityResourceManager.getInstance(appContext).refreshClient(this);
    }

    @Override
    public Map<Integer, Integer> getRequestPriority() {
        return requestPriorities;
    }

    /**
     * The path is omitted when no file was chosen, which makes restoreFromJson reject the record.
     * full_size is omitted until known, so a restore falls back to the current fullSize.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            if (targetFile != null) {
                json.put(KEY_RECORD_PATH, targetFile.getAbsolutePath());
            }
            json.put(KEY_STATE_CHAIN, stateChain);
            json.put(KEY_TASK_PRIORITY, taskInfo.priority);
            json.put(KEY_DOWNLOADED_SIZE, downloadedSize);
            json.put(KEY_TARGET_HASH, taskInfo.targetHash);
            if (taskInfo.fullSize > 0) {
                json.put(KEY_FULL_SIZE, taskInfo.fullSize);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public File getTargetFile() {
        return targetFile;
    }

    public DownloadInfo getTaskInfo() {
        return taskInfo;
    }

    public String getStateChain() {
        return stateChain;
    }

    @Override
    public void onActiveStatusChanged(int priorityType, boolean isActive) {
        boolean change = isActive != active;
        active = isActive;
        if (change) {
            if (taskInfo == null) {
                return;
            }
            if (active) {
                start();
            } else {
                if (priorityType == 2 && nonWifiAllowed == 0) {
                    pause();
                    int netType = NetworkObserver.getInstance(appContext).getNetworkType();
                    if (netType != -1) {
                        boolean res = DownloadManager.getInstance(appContext).
                                requestNonWifiDownload(netType, taskInfo.url, taskInfo.expectedSize, this);
                        if (res) {
                            nonWifiAllowed = -1;
                        }
                    }
                } else {
                    pause();
                }
            }
        }
    }

    public int getState() {
        return state;
    }

    public String getUrl() {
        if (taskInfo == null) {
            return "";
        }
        return taskInfo.url;
    }

    /**
     * The control thread then stops a running download or records the stop for later.
     */
    public synchronized void pause() {
        startPending = 0;
        controlHandler.obtainMessage(MSG_STOP).sendToTarget();
    }

    /**
     * A record is applied only if it has a non-empty path and chain, full_size (or the current
     * fullSize) equal to expectedSize, a matching hash and an existing parent directory; the file
     * paths are set before that last check. The state becomes the chain's last digit, so "136"
     * gives 6.
     */
    public void restoreFromJson(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String path = jsonObj.optString(KEY_RECORD_PATH, "");
            if (TextUtils.isEmpty(path)) {
                return;
            }
            String lastStateChain = jsonObj.optString(KEY_STATE_CHAIN, "");
            if (TextUtils.isEmpty(lastStateChain)) {
                return;
            }

            long fullSize = jsonObj.optLong(KEY_FULL_SIZE, taskInfo.fullSize);
            if (fullSize != taskInfo.expectedSize) {

                return;
            }
            String checkedHash = jsonObj.optString(KEY_TARGET_HASH, "");
            if (!checkedHash.equals(taskInfo.targetHash)) {

                return;
            }
            long downloaded = jsonObj.optLong(KEY_DOWNLOADED_SIZE, 0);
            targetFile = new File(path);
            tempFile = new File(path + TEMP_SUFFIX);
            downloadDir = targetFile.getParentFile();
            if (downloadDir.exists()) {
                state = lastStateChain.charAt(lastStateChain.length() - 1) - 48;
                String log = "restore status to " + state;
                stateChain = lastStateChain;
                downloadedSize = downloaded;
                taskInfo.fullSize = fullSize;
                taskInfo.priority = jsonObj.optInt(KEY_TASK_PRIORITY, taskInfo.priority);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * arg1 of 1 tells the control thread to clear the pending flag before it starts, defers or
     * re-reports the task.
     */
    public synchronized void start() {
        startPending = 0;
        controlHandler.obtainMessage(MSG_START, 1, 0).sendToTarget();
    }

    /**
     * Copies the hash, expected size, verified flag and priority from the given info into this
     * task's info. url and fullSize are left as they are, and null is ignored.
     */
    public void copyInfoTo(DownloadInfo src) {
        if (src != null) {
            src.copyTo(taskInfo);
        }
    }
}
