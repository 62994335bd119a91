/*
 * Downloads an image over HTTP and saves it as a new file in a pictures directory, then registers
 * the file with the media store and the media scanner. saveImageToGallery chooses the directory by
 * API level and names the file from the current time in milliseconds plus the extension taken from
 * the URL. It reads the whole response body into memory through readAllBytes, then writes it out.
 * It returns the file's absolute path on success, and an empty string for empty inputs, non-200
 * responses, read failures and I/O errors.
 */
package com.iqiyi.webview.sensor;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.velreren.baselib.utils.StringUtils;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.utils.ExceptionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageSaver {

    /**
     * Reads to end of stream in 1 KB chunks and closes the stream itself. On an IOException it
     * returns null, which the caller treats as a failed download.
     */
    private static byte[] readAllBytes(InputStream stream) {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            int bytesRead;
            while ((bytesRead = stream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            output.close();
            stream.close();

        } catch (IOException e) {
            ExceptionUtils.logException(e);
            return null;
        }
        return output.toByteArray();
    }


    /**
     * 保存图片
     */
    public static String saveImageToGallery(Context context, String imageUrl) {
        String path;
        // From API 29 (Android 10) the directory comes from StorageUtils. Below that level a fixed
        // subfolder of the public Pictures directory is used.
        if (Build.VERSION.SDK_INT >= 29) {
            path =  StorageUtils.getStorageDir(context, Environment.DIRECTORY_PICTURES).getAbsolutePath();
        } else {
            //兼容Android10以下系统
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + File.separator + "Pictures/iQIYI";
        }
        // This check runs only after the path has been built, so an empty imageUrl still triggers
        // the directory lookup but creates nothing.
        if (StringUtils.isEmpty(path) || StringUtils.isEmpty(imageUrl)) {
            return "";
        }
        File appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        // Only the last path segment is inspected, and the query is excluded. For example,
        // .../a/photo.png?x=1 gives png, and a last segment without a dot falls back to jpg.
        String fileName = Uri.parse(imageUrl).getLastPathSegment();
        String extension;
        if (fileName != null && fileName.contains(".")) {
            extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        } else {
            extension = "jpg";
        }

        File file = new File(appDir, System.currentTimeMillis() + "." + extension);
        //如果文件已存在，先删除
        if (file.exists()) file.delete();
        FileOutputStream outputStream = null;
        try {
            file.createNewFile();
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Only the connect timeout is set, at 6000 ms. Reading the response uses the
            // connection's default timeout.
            connection.setConnectTimeout(6000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream;
                inputStream = connection.getInputStream();
                byte[] data = readAllBytes(inputStream);
                if (data == null) {
                    file.delete();
                    return "";
                }
                // The file is written only after the whole body is in memory, so a failed read
                // never leaves partial image bytes in it.
                outputStream = new FileOutputStream(file);
                outputStream.write(data);
                outputStream.close();

                //保存图片后发送广播通知更新数据库
                try {
                    // insertImage adds a separate media store entry from this file. If it throws
                    // FileNotFoundException, the error is logged and the save still succeeds.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                } catch (FileNotFoundException e) {
                    ExceptionUtils.logException(e);
                }
                // The scan is asynchronous, so the path is returned before onScanCompleted runs.
                // The broadcast then carries the content Uri that the scanner assigned.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(uri);
                        context.sendBroadcast(mediaScanIntent);
                    }
                });
                return file.getAbsolutePath();
            }
            return "";
        } catch (IOException e) {
            ExceptionUtils.logException(e);
        } finally {
            // After a successful save this closes the stream a second time, which has no effect on
            // a FileOutputStream.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                ExceptionUtils.logException(e);
            }
        }
        return "";
    }
}
