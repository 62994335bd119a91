/*
 * Maps message ids to resource file paths under an app storage directory named cloud_res. A lazily
 * created singleton resolves that directory once. reload, loadSubDir and reloadWithContext walk a
 * directory tree, find every file named exactly "config", parse it as JSON and add each entry of
 * its "hight_pri" object to a shared concurrent map. getFilePath then joins the root directory
 * with the stored relative path. Loads only add or overwrite entries, so a message id keeps its
 * last loaded path until another config maps it again.
 */
package org.velreren.context.cloud;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.IoUtils;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.context.QyContext;

public class CloudResCache {
    public final static String LOG_TAG = "a";
    private static final String CLOUD_RES_DIR = "cloud_res";
    private String rootDir = "";

    private static volatile CloudResCache instance;

    /**
     * Key: msgId, Value: file relative path
     */
    private Map<String, String> pathMap = new ConcurrentHashMap<>();

    private CloudResCache() {
        rootDir = resolveCloudResDir(QyContext.getAppContext());
    }

    /**
     * Get list of the 'config' files in sub directory
     */
    private LinkedList<String> listConfigFiles(String rootPath) {
        LinkedList<String> files = new LinkedList<>();
        collectConfigFiles(new File(rootPath), files);
        return files;
    }

    private void loadConfigs(String rootPath) {
        DebugLog.v(LOG_TAG, "getConfigFiles: " + rootPath);

        LinkedList<String> files = listConfigFiles(rootPath);
        for (String configFile : files) {
            DebugLog.v(LOG_TAG, "config file: " + configFile);

            // The config file's grandparent directory gives the prefix. For example,
            // root/cards/v2/config with entry "m1": "img/a.png" stores "cards/img/a.png" under m1.
            String pbTypeStr = new File(configFile).getParentFile().getParentFile().getName();
            String fileContent = IoUtils.readFileToString(configFile);
            try {
                JSONObject dataJsonObject = new JSONObject(fileContent);
                // A file that is not valid JSON or lacks "hight_pri" throws here and is skipped,
                // and the other config files still load.
                JSONObject highPriObject = dataJsonObject.getJSONObject("hight_pri");
                Iterator<String> msgIdIte = highPriObject.keys();
                while (msgIdIte.hasNext()) {
                    String msgId = msgIdIte.next();
                    String astFilePath = highPriObject.getString(msgId);
                    String cardPathRelative = pbTypeStr + File.separator + astFilePath;
                    // A msgId found in several config files keeps the value from whichever file is
                    // read last, and the directory listing order decides which that is.
                    this.pathMap.put(msgId, cardPathRelative);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static CloudResCache getInstance() {
        // Double-checked locking on the volatile field, so only the first caller pays for the lock
        // and the constructor runs once.
        if (instance == null) {
            synchronized (CloudResCache.class) {
                if (instance == null) {
                    DebugLog.d(LOG_TAG, "mInstance = null");
                    instance = new CloudResCache();
                }
            }
        }
        return instance;
    }

    private String resolveCloudResDir(Context context) {
        return StorageUtils.getStorageDir(context, CLOUD_RES_DIR).getAbsolutePath();
    }

    /**
     * Get list of the 'config' files in sub directory
     */
    private void collectConfigFiles(File rootPath, LinkedList<String> files) {
        // Returns early on a missing path, a regular file or a directory that cannot be listed, so
        // loading a nonexistent subdirectory adds nothing.
        if (rootPath == null || !rootPath.exists() || rootPath.isFile() || rootPath.listFiles() == null) {
            return;
        }

        for (File file : rootPath.listFiles()) {
            if (file.isDirectory()) {
                collectConfigFiles(file, files);
            } else if (file.getName().equals("config")) {
                files.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Find config file path and read file content
     */
    public void reload() {
        loadConfigs(rootDir);
    }

    public void loadSubDir(String subDir) {
        // subDir is appended as given, so it may hold several path segments.
        String path = rootDir + File.separator + subDir;
        loadConfigs(path);
    }

    /**
     * Get absolute path of zip file
     */
    public String getZipPath(String md5, Context context) {
        // Builds the path only and does not check that the file exists. The directory comes from
        // the given context, not from the cached rootDir.
        String zipAbsPath = new File(resolveCloudResDir(context), md5 + ".zip").getAbsolutePath();
        return zipAbsPath;
    }

    /**
     * Get absolute path of file
     */
    public String getFilePath(String msgId) {
        DebugLog.v(LOG_TAG, "MAP SIZE:" + pathMap.size());
        String path = "";
        // Null or empty ids and ids with no loaded entry both yield an empty string, never null.
        if (TextUtils.isEmpty(msgId))
            return "";

        if (pathMap.containsKey(msgId)) {
            path = rootDir + File.separator + pathMap.get(msgId);
        }
        return path;
    }

    public void reloadWithContext(Context context) {
        // getFilePath still turns the entries loaded here into absolute paths against rootDir.
        loadConfigs(resolveCloudResDir(context));
    }
}
