/*
 * Builds absolute directory paths, each ending in a file separator, for the download module's
 * storage areas. Every resolver adds a subfolder name to a relative base and asks StorageHelper
 * for one kind of directory: download, data, file or fallback storage. It then turns the returned
 * File into a path with convertFileToModuleDirPath. A null or empty name resolves the base folder
 * itself. getPlayerDirPath, getDownloadDirOrFallback and getDbDirPath fall back to
 * getStorageDirFallback when the helper returns null, while the other resolvers pass its result
 * straight through. The short getters only fix the subfolder name.
 */
package com.iqiyi.video.download.filedownload.path;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Path utilities for download related storage
 */
public class DownloadPaths {
    
    /**
     * Relative base for the download, data, file and fallback resolvers. The trailing slash lets a
     * name be appended directly, e.g. "feed" gives "app/download/feed/".
     */
    public static final String DOWNLOAD_DIR = "app/download/";
    /**
     * Relative base used only by getPlayerDirPath.
     */
    public static final String PLAYER_DIR = "app/player/";
    
    /**
     * Passes the helper's result straight to convertFileToModuleDirPath with no null check.
     * getDownloadDirOrFallback is the variant that falls back.
     */
    public static String getDownloadDirPath(Context context, String dirName) {
        File downloadDir;
        if (!TextUtils.isEmpty(dirName)) {
            String relativePath = DOWNLOAD_DIR + dirName + "/";
            downloadDir = org.velreren.basecore.storage.StorageHelper.getDownloadStorageDir(context, relativePath);
        } else {
            downloadDir = org.velreren.basecore.storage.StorageHelper.getDownloadStorageDir(context, DOWNLOAD_DIR);
        }
        return convertFileToModuleDirPath(downloadDir);
    }
    
    public static String getFeedDir(Context context) {
        return getStorageDirFallback(context, "feed");
    }
    
    /**
     * Database folders go through getDbDirPath, so they sit under DOWNLOAD_DIR in data storage
     * rather than under a separate base.
     */
    public static String getCubeAdDbDir(Context context) {
        return getDbDirPath(context, "cube_ad_db_dir");
    }
    
    public static String getLogDir(Context context) {
        return getStorageDirFallback(context, "log");
    }
    
    public static String getCubeDbDir(Context context) {
        return getDbDirPath(context, "cubeDB");
    }
    
    public static String getAdDir(Context context) {
        // Ad files go under the player base, e.g. "app/player/ad_dir/" in data storage.
        return getPlayerDirPath(context, "ad_dir");
    }
    
    public static String getPlayerDirPath(Context context, String dirName) {
        File playerDir;
        if (!TextUtils.isEmpty(dirName)) {
            String relativePath = PLAYER_DIR + dirName + "/";
            playerDir = org.velreren.basecore.storage.StorageHelper.getDataStorageDir(context, relativePath);
        } else {
            playerDir = org.velreren.basecore.storage.StorageHelper.getDataStorageDir(context, PLAYER_DIR);
        }
        if (playerDir != null) {
            return convertFileToModuleDirPath(playerDir);
        }
        // The fallback puts the same name under DOWNLOAD_DIR, not PLAYER_DIR. A null player
        // directory for "ad_dir" therefore yields "app/download/ad_dir/" in fallback storage.
        return getStorageDirFallback(context, dirName);
    }
    
    public static String getDbRootDir(Context context) {
        // The empty name makes getDbDirPath resolve DOWNLOAD_DIR itself in data storage.
        return getDbDirPath(context, "");
    }
    
    public static String getDownloadDirOrFallback(Context context, String dirName) {
        File downloadDir;
        if (!TextUtils.isEmpty(dirName)) {
            String relativePath = DOWNLOAD_DIR + dirName + "/";
            downloadDir = org.velreren.basecore.storage.StorageHelper.getDownloadStorageDir(context, relativePath);
        } else {
            downloadDir = org.velreren.basecore.storage.StorageHelper.getDownloadStorageDir(context, DOWNLOAD_DIR);
        }
        if (downloadDir != null) {
            return convertFileToModuleDirPath(downloadDir);
        }
        return getStorageDirFallback(context, dirName);
    }
    
    public static String getDbDirPath(Context context, String dirName) {
        File dbDir;
        if (!TextUtils.isEmpty(dirName)) {
            String relativePath = DOWNLOAD_DIR + dirName + "/";
            dbDir = org.velreren.basecore.storage.StorageHelper.getDataStorageDir(context, relativePath);
        } else {
            dbDir = org.velreren.basecore.storage.StorageHelper.getDataStorageDir(context, DOWNLOAD_DIR);
        }
        if (dbDir != null) {
            return convertFileToModuleDirPath(dbDir);
        }
        return getStorageDirFallback(context, dirName);
    }
    
    public static String getDownloadRootDir(Context context) {
        // Goes straight to fallback storage, whereas getDownloadRoot tries download storage first
        // and only falls back when that returns null.
        return getStorageDirFallback(context, "");
    }
    
    public static String getVideoDir(Context context) {
        // Video and apk folders come from file storage through getApkStorageDirPath, which does
        // not check for null.
        return getApkStorageDirPath(context, "video");
    }
    
    public static String getZipDir(Context context) {
        return getStorageDirFallback(context, "zip");
    }
    
    public static String getApkDir(Context context) {
        return getApkStorageDirPath(context, "apk");
    }
    
    public static String getApkStorageDirPath(Context context, String dirName) {
        File apkDir;
        if (!TextUtils.isEmpty(dirName)) {
            String relativePath = DOWNLOAD_DIR + dirName + "/";
            apkDir = org.velreren.basecore.storage.StorageHelper.getFileStorageDir(context, relativePath);
        } else {
            apkDir = org.velreren.basecore.storage.StorageHelper.getFileStorageDir(context, DOWNLOAD_DIR);
        }
        return convertFileToModuleDirPath(apkDir);
    }
    
    public static String getDownloadRoot(Context context) {
        return getDownloadDirOrFallback(context, "");
    }
    
    public static String getStorageDirFallback(Context context, String dirName) {
        File fallbackDir;
        if (!TextUtils.isEmpty(dirName)) {
            String relativePath = DOWNLOAD_DIR + dirName + "/";
            fallbackDir = org.velreren.basecore.storage.StorageHelper.getFallbackStorageDir(context, relativePath);
        } else {
            fallbackDir = org.velreren.basecore.storage.StorageHelper.getFallbackStorageDir(context, DOWNLOAD_DIR);
        }
        return convertFileToModuleDirPath(fallbackDir);
    }
    
    public static String getSkinDir(Context context) {
        return getStorageDirFallback(context, "skin");
    }
    
    /**
     * Appends File.separator so callers can concatenate file names. A null File here throws
     * NullPointerException, which is why three resolvers check for null before calling it.
     */
    private static String convertFileToModuleDirPath(File file) {
        return file.getAbsolutePath() + File.separator;
    }
}
