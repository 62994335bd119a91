/*
 * Initializes MMKV under the app's files directory and hands out multi-process stores rooted
 * there. initialize sets up native library loading with a fallback path, discards corrupt files
 * and routes MMKV logs to ApmLog. getMmkv then opens a store, but only if libLoaded was set during
 * loading. The storage constructors call initialize whenever initialized is still false.
 */
package com.velreren.qyapm.agent.android.storage;

import android.annotation.SuppressLint;
import android.content.Context;

import com.velreren.qyapm.agent.android.apmlog.ApmLog;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

import java.io.File;

public class MmkvInitializer {
    private static String rootDir;
    public static volatile boolean libLoaded = false;
    /**
     * Stays false when the context or files directory is null, so a later caller retries. It is
     * set true after any other attempt, even a failed one.
     */
    public static volatile boolean initialized = false;

    public synchronized static void initialize(final Context context) {
        if (context == null) {
            return;
        }
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            return;
        }

        rootDir = filesDir.getAbsolutePath() + "/mmkv";
        try {
            // The loader tries the system library search first and falls back to the app's native
            // library directory.
            MMKV.initialize(rootDir, new MMKV.LibLoader() {
                @Override
                public void loadLibrary(String libName) {
                    try {
                        System.loadLibrary(libName);
                        libLoaded = true;
                    } catch (UnsatisfiedLinkError e) {
                        loadLibraryFromApp(libName, context);
                    }
                }
            });
            MMKV.registerHandler(new MMKVHandler() {
                @Override
                public MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID) {
                    // Corrupt or truncated files are dropped rather than recovered.
                    return MMKVRecoverStrategic.OnErrorDiscard;
                }

                @Override
                public MMKVRecoverStrategic onMMKVFileLengthError(String mmapID) {
                    return MMKVRecoverStrategic.OnErrorDiscard;
                }

                @Override
                public void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message) {
                    ApmLog.logInfo("MMKV, " + message);
                }

                @Override
                public boolean wantLogRedirecting() {
                    return true;
                }
            });

        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            libLoaded = false;
        } catch (Exception e) {
            e.printStackTrace();
            libLoaded = false;
        }
        initialized = true;
        ApmLog.logInfo("MMKV,mmkv enable=" + libLoaded);
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private static void loadLibraryFromApp(String libName, Context context) {
        try {
            String libFilePath = context.getApplicationInfo().nativeLibraryDir + "/lib" + libName + ".so";
            ApmLog.logInfo("MMKV, loadFromFilePath:" + libFilePath);
            System.load(libFilePath);
            libLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            libLoaded = false;
        }
    }

    /**
     * Returns null when the library never loaded. Otherwise it opens the store in multi-process
     * mode, with a null crypt key, under rootDir plus relativePath.
     */
    public synchronized static MMKV getMmkv(String mmapId, String relativePath) {
        if (!libLoaded) {
            return null;
        }
        return MMKV.mmkvWithID(mmapId, MMKV.MULTI_PROCESS_MODE, null, rootDir + relativePath);
    }
}
