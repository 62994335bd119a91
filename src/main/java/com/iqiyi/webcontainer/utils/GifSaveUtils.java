/*
 * Downloads a GIF over HTTP and writes its bytes to a file named after the current millisecond
 * time. saveGifToPictures puts the file in a shared pictures directory, registers it with the
 * media store and triggers a gallery refresh. saveGifToCache puts it in an app storage
 * subdirectory. Both resolve and create the directory, create the file and open a GET connection
 * with a six-second connect timeout. On HTTP 200 they read the whole body through readAllBytes and
 * write it out. Each returns the absolute path on success and "" otherwise; both block on network
 * I/O, so Android rejects calls from the main thread.
 */
package com.iqiyi.webcontainer.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecore.storage.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
支持 Gif 保存功能
 */
public class GifSaveUtils {
    private static final String LOG_TAG = "GifSaveUtils";

    // 读取 InputStream 中的字节数据
    private static byte[] readAllBytes(InputStream is) {
        // Copies the stream in 1024-byte chunks until read returns -1, then closes both streams.
        // An IOException while reading or closing is logged and yields null, which both callers
        // treat as failure.
        byte[] buffer = new byte[1024]; // 使用 1024 字节的缓冲区
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int bytesRead;
        try {
            while ((bytesRead = is.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // the collected bytes.
            bos.close();
            is.close();
        } catch (IOException e) {
            LogUtils2.error(LOG_TAG, e);
            return null;
        }
        return bos.toByteArray(); // 将收集到的数据转换为 byte 数组
    }

    /**
     * 通过gif图片的url, 将gif图片保存到图片目录
     *
     * @return 保存成功 gif 路径，失败返回 ""
     */
    public static String saveGifToPictures(Context context, String picUrl) {
        String dirPath;
        // From Android Q the directory comes from StorageUtils.getPublicStorageDir; earlier
        // versions take the public Pictures directory and append a fixed subpath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android Q 及以上
            File file = StorageUtils.getPublicStorageDir(context, Environment.DIRECTORY_PICTURES);
            dirPath = file.getAbsolutePath();
        } else {
            dirPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "Pictures/iQIYI";
        }

        // An empty resolved path means there is no usable directory, so the method reports failure
        // with "".
        if (StringUtils.isEmpty(dirPath))
            return "";
        File dirFile = new File(dirPath);  // 目录转化成文件夹

        // The mkdirs result is ignored; if the directory still cannot exist, createNewFile below
        // throws IOException and the method returns "".
        if (!dirFile.exists()) {        // 如果目录中文件夹不存在，就建立一个
            //noinspection ResultOfMethodCallIgnored
            dirFile.mkdirs();
        }

        File file = new File(dirFile, System.currentTimeMillis() + ".gif");      // 将要保存图片的路径
        // An existing file with the same millisecond name is deleted, so the new download replaces
        // it.
        if (file.exists()) file.delete();

        FileOutputStream fos = null;
        try {
            file.createNewFile();
            HttpURLConnection conn = (HttpURLConnection) new URL(picUrl).openConnection();
            conn.setRequestMethod("GET");
            // Only the connect timeout is set; 6 * 1000 ms is six seconds.
            conn.setConnectTimeout(6 * 1000);
            // Any status other than 200 skips the write and falls through to return "".
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                byte[] data = GifSaveUtils.readAllBytes(is);  //获取 gif 的数据信息
                if (data == null) return "";
                fos = new FileOutputStream(file);   // 存储到文件中
                fos.write(data);
                // Closed here and again in finally; closing a FileOutputStream that is already
                // closed has no effect.
                fos.close();

                try {
                    // A FileNotFoundException from the media store insert is only printed, and the
                    // save still counts as a success.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // 通知图库刷新
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    MediaScannerConnection.scanFile(context,
                            new String[]{file.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    mediaScanIntent.setData(uri);
                                    context.sendBroadcast(mediaScanIntent);
                                }
                            });
                } else {
                    String relationDir = file.getParent();
                    File parentDir = new File(relationDir);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(parentDir.getAbsoluteFile())));
                }

                // The path is returned without waiting for the asynchronous scan callback.
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            // IOExceptions from file creation, the connection or the write all end here and lead
            // to the final "".
            LogUtils2.error(LOG_TAG, e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils2.verbose(e.getMessage());
                }
            }
        }
        return "";
    }


    /**
     * 通过gif图片的url, 将gif图片保存到应用存储的 webview/gifPic 目录
     *
     * @return 保存成功 gif 路径，失败返回 ""
     */
    public static String saveGifToCache(Context context, String picUrl) {
        // Same download flow as saveGifToPictures, but into the app storage subdirectory
        // webview/gifPic with no media store insert or scan, so the file is not added to the
        // gallery.
        File file = StorageUtils.getAppStorageDir(context.getApplicationContext(), "webview/gifPic");
        if (!file.exists()) {        // 如果目录中文件夹不存在，就建立一个
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }

        File gifFile = new File(file, System.currentTimeMillis() + ".gif");      // 将要保存图片的路径
        if (gifFile.exists()) gifFile.delete();

        FileOutputStream fos = null;
        try {
            gifFile.createNewFile();
            HttpURLConnection conn = (HttpURLConnection) new URL(picUrl).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(6 * 1000);
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                byte[] data = GifSaveUtils.readAllBytes(is);  //获取 gif 的数据信息
                if (data == null) return "";
                fos = new FileOutputStream(gifFile);   // 存储到文件中
                // Here fos is closed only by the finally block, which still runs after this
                // return.
                fos.write(data);

                return gifFile.getAbsolutePath();
            }
        } catch (IOException e) {
            // Failures here are logged at verbose level with only the exception message.
            LogUtils2.verbose(e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils2.verbose(e.getMessage());
                }
            }
        }
        return "";
    }

}
