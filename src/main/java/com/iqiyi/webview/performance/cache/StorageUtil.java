/*
 * Helpers for the web cache. One static call looks up a URL's file extension and another turns the
 * pre-cache size switch into a byte limit. On an instance, downloadFile saves a URL into the app
 * cache directory on a background job, under a name built from the given md5 and the URL's
 * extension. appendLineToFile adds a Base64-encoded entry to a file.
 */
package com.iqiyi.webview.performance.cache;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.iqiyi.webview.logging.LogUtils2;
import com.iqiyi.webview.performance.switches.PerfSwitchHelper;
import com.velreren.baselib.security.Base64;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

public class StorageUtil {
    private static final String TAG = "StorageUtil";

    public static final int KB = 1024;
    /**
     * 1024 × 1024 = 1,048,576 bytes.
     */
    public static final int MB = KB * KB;

    /**
     * 10 × 1,048,576 = 10,485,760 bytes.
     */
    public static final int DEFAULT_CACHE_SIZE = 10 * MB;

    /**
     * Deletes children first, because a directory can only be deleted once it is empty.
     */
    private void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File f : files) {
                    deleteRecursively(f);
                }
                file.delete();
            }
        }
    }

    /**
     * 获取文件后缀名
     *
     * @return eg. "css"
     */
    public static String getFileExtension(String url) {
        return MimeTypeMap.getFileExtensionFromUrl(url);
    }

    public static int getCacheSizeLimit() {
        // 检查是否命中了本地缓存大小开关，如果命中，则采用开关里的大小设置值
        int sizeMb = PerfSwitchHelper.getMemoryPreCacheSize();
        // A value of 0 also covers a missing, empty or non-numeric switch value. Otherwise the
        // value is in megabytes, e.g. 20 gives 20,971,520 bytes.
        if (sizeMb == 0) {
            return DEFAULT_CACHE_SIZE;
        } else {
            return sizeMb * MB;
        }
    }

    /**
     * The path is fixed on the calling thread, while the network work runs on the job named
     * download_file. If a file already exists at that path, the download is skipped.
     */
    public void downloadFile(final String url, String md5) {
        final String path = QyContext.getAppContext().getCacheDir() + "/" + md5 + "." + getFileExtension(url);
        JobManagerUtils.postWithName(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                if (file.exists()) {
                    LogUtils2.debug(TAG, "unzip(): " + path + " already exists!");
                    return;
                }
                try {
                    file = new File(path);
                    // The file is created before connecting. An IOException later deletes it, so a
                    // failed download leaves no file behind.
                    file.createNewFile();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).
                            openConnection();
                    connection.setRequestProperty("User-Agent", DeviceUtil.getOsVersionInfo());
                    byte[] temp = new byte[1024];
                    int i = 0;
                    InputStream is = connection.getInputStream();
                    FileOutputStream fos = new FileOutputStream(file);
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((i = is.read(temp)) != -1) {
                        fos.write(temp, 0, i);
                        fos.flush();
                    }
                    fos.close();
                    is.close();
                    connection.disconnect();
                } catch (IOException e) {
                    LogUtils2.warn(TAG, "downloadFile: IOException=" + e.getMessage());
                    file.delete();
                }
            }
        }, "download_file");
    }


    /**
     * Returns false for empty content, a null file, a file that cannot be created, or any write
     * error. Returns true only after the flush succeeds.
     */
    public boolean appendLineToFile(String content, File file) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            try {
                final boolean fileCreated = file.createNewFile();
                DebugLog.log("DownloadUtils", file.getAbsolutePath(), " create file:", fileCreated);
            } catch (IOException e) {
                return false;
            }
        }
        FileOutputStream out = null;
        OutputStreamWriter writer = null;
        BufferedWriter buffWriter = null;
        try {
            // The tab and newline are added before encoding, so they become part of the encoded
            // bytes.
            content += '\t' + "\n";
            // The true flag opens the file in append mode, keeping its earlier content.
            out = new FileOutputStream(file, true);
            writer = new OutputStreamWriter(out, "UTF-8");
            buffWriter = new BufferedWriter(writer);
            buffWriter.write(Base64.encodeToString(content.getBytes("UTF-8"), 2));
            buffWriter.flush();
            return true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            // Each close has its own try, so a failure closing one stream does not stop the others
            // from closing.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
            if (buffWriter != null) {
                try {
                    buffWriter.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only when writing threw an exception.
        return false;
    }


}
