package com.valrovia.addon.sdk.cloud.upload.util.diagnose;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The uploads' diagnostic log: the stacks appended where failures are dealt with, saved to a file
 * of the current user's in the app's files folder.
 */
public class LogUploader {
    private static LogUploader instance;

    private final StringBuilder log = new StringBuilder();
    private File folder;
    private String uid;

    /** The one log, saved from now on to the files folder of the context given. */
    public static synchronized LogUploader getInstance(Context context) {
        if (instance == null) {
            instance = new LogUploader();
        }
        instance.folder = context.getFilesDir();
        return instance;
    }

    public LogUploader setUID(String uid) {
        this.uid = uid;
        return this;
    }

    public synchronized void appendStack() {
        log.append(System.currentTimeMillis()).append('\n').append(Log.getStackTraceString(new Throwable())).append('\n');
    }

    /** Appends what was logged since the last save to the user's log file. */
    public synchronized void saveLog() {
        try (FileOutputStream out = new FileOutputStream(new File(folder, "upload_diagnose_" + uid + ".log"), true)) {
            out.write(log.toString().getBytes("UTF-8"));
            log.setLength(0);
        } catch (IOException e) {
            Log.e("CloudUpload", "diagnose log not saved: " + e);
        }
    }
}
