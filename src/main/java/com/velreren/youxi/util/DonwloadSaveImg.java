/*
 * Saves a Bitmap into the device's picture gallery. Before Android 10 it writes a file into a
 * folder on external storage; from Android 10 on it inserts a MediaStore row. The static
 * saveFileRunnable works through static fields: it reads context and filePath, downloads the image
 * when filePath is set, saves mBitmap, and records a result text in mSaveMessage. It then messages
 * messageHandler, which shows that text as a Toast. context and filePath must therefore be set
 * before the runnable runs, and concurrent runs share one bitmap and one message.
 */
package com.velreren.youxi.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.utils.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.UUID;

public class DonwloadSaveImg {
    private static Bitmap mBitmap;         //Bitmap对象
    private static String mSaveMessage = "失败";  //保存的结果信息
    private static Context context;
    private static String filePath;

    public DonwloadSaveImg() {
    }

    /*
     * 保存图片
     **/
    private static Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                //网络图片
                if (!TextUtils.isEmpty(filePath)) {
                    URL url = new URL(filePath);
                    //打开输入流
                    InputStream inputStream = url.openStream();
                    //对网上资源进行下载转换位图图片
                    mBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }

                saveBitmap(context, mBitmap);
                mSaveMessage = "图片保存成功！";
            } catch (IOException e) {
                mSaveMessage = "图片保存失败！";
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }

            messageHandler.sendMessage(messageHandler.obtainMessage());
        }
    };

    /**
     * Before Android 10 this is an absolute directory on external storage. From Android 10 it is a
     * path under Pictures relative to the storage volume, which is the form the RELATIVE_PATH
     * column takes.
     */
    public static String getBitmapFileDir() {
        String filePath = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "PaiXiBao";
        else {
            filePath = Environment.DIRECTORY_PICTURES + File.separator + "PaiXiBao";
        }
        return filePath;
    }
    /**
     * Because it uses the no-argument constructor, messages are handled on the looper of the
     * thread that first initialises this class.
     */
    private static Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(context, mSaveMessage, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 保存BitMap到指定目录
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        // A null bitmap returns false before any storage is touched.
        if (bitmap == null) return false;

        boolean isSaveSuccess = false;
        // Android 10 及以上通过 MediaStore 保存
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            isSaveSuccess = saveImageToGallery(context, bitmap);
        } else {
            isSaveSuccess = saveImageToGalleryQ(context, bitmap);
        }

        return isSaveSuccess;
    }

    private static boolean saveImageToGallery(Context context, Bitmap image) {
        String filePath = getBitmapFileDir();
        File dir = new File(filePath);
        if (!dir.exists()) {
            // mkdir creates only the last directory level. If the parent is missing, the stream
            // below throws and the method returns false.
            dir.mkdir();
        }

        String imgName = UUID.randomUUID().toString() + ".png";
        File imgFile = new File(dir, imgName);

        try {
            FileOutputStream fos = new FileOutputStream(imgFile);
            boolean isSuccess = image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            //最后通知图库更新
            Uri uri = Uri.fromFile(imgFile);
            // The scanner broadcast makes the new file appear in the gallery; it is sent whether
            // or not compress succeeded.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean saveImageToGalleryQ(Context context, Bitmap image) {
        long dateTaken = System.currentTimeMillis();
        String imgName = UUID.randomUUID().toString() + ".png";
        Uri uri = null;

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH,getBitmapFileDir());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME,imgName);
        values.put(MediaStore.MediaColumns.MIME_TYPE,"image/png");
        values.put(MediaStore.MediaColumns.DATE_ADDED,dateTaken/1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED,dateTaken/1000);
        // All times are in seconds. The expiry is one day (86,400 s) after the insert time and
        // applies while the row is pending.
        values.put(MediaStore.MediaColumns.DATE_EXPIRES,(dateTaken + DateUtils.DAY_IN_MILLIS) / 1000);
        // IS_PENDING = 1 keeps the item hidden from other apps until the bytes are written.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            boolean compressed;
            try (OutputStream fos = resolver.openOutputStream(uri)) {
                compressed = image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            // On success the pending flag is cleared and the expiry is removed, so the image
            // becomes a lasting, visible item.
            if (compressed) {
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
                resolver.update(uri, values, null, null);
                return true;
            }

        } catch (Exception e) {
            // ContentResolver.delete(Uri, Bundle) exists only from Android 11, so earlier versions
            // leave the inserted row in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                resolver.delete(uri, null);
            }

            return false;
        }

        return false;
    }
}
