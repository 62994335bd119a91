/*
 * Image helpers that resolve a picked image's URI to a file path, decode files at reduced size,
 * reset the EXIF orientation tag, recompress bitmaps under a size limit and encode them to Base64.
 * They also build timestamped output paths, copy streams into files, and post an image file with
 * account parameters through HttpRequest2. The methods are independent statics; the only
 * cross-class link is uploadAvatar, which takes its ptid parameter from
 * PassportDataUtils.getDeviceInfoString. Both compression helpers recycle the bitmap passed in,
 * whether they succeed or not, so callers must not draw it afterwards.
 */
package com.iqiyi.webcontainer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.iqiyi.passportsdk.external.http.HttpRequest2;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

public class WebImageUtils {

    private static final String LOG_TAG = "WebImageUtils";
    public static String TEMP_DIR_NAME = "EditPersonalTemp";

    public static final String DEFAULT_TYPE_CODE = "21";
    public static final String SUB_TYPE_CODE = "35";

    /**
     * Bitmap转为Base64字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Encodes as JPEG at quality 100, and Base64.NO_WRAP keeps the result on one line
                // with no line breaks. A null bitmap skips all of this and returns null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after
                // it and the second close in finally does nothing.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();

                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void fixExifOrientation(String originPath) {

        ExifInterface exif = null;
        try {
            // Only the orientation tag is rewritten, in place in the file, and the pixels are not
            // rotated, so an image stored sideways now reports normal orientation. An IOException,
            // such as one from an unreadable path, is printed and swallowed.
            exif = new ExifInterface(originPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
                exif.saveAttributes();

                LogUtils2.debug("checkPicture", "reset orientation normal");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap compressToMaxKb(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        Bitmap outBitmap = null;
        try {
            // Integer division lets the output run up to just under maxKb + 1 KB: with maxKb 100,
            // 103423 bytes gives 100 and the loop stops. Passes use qualities 100, 90, 80 and so
            // on; once quality drops below 0, Bitmap.compress throws IllegalArgumentException,
            // which the catch turns into a null result.
            while (baos.toByteArray().length / 1024 > maxKb) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            }
            outBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
        } catch (IllegalArgumentException e) {
            return null;
        } finally {
            // Runs on every exit, including the null return, so the caller's bitmap is always
            // recycled.
            bitmap.recycle();

            org.velreren.basecore.io.IoUtils.closeQuietly(baos);
        }

        return outBitmap;
    }

    /**
     * 压缩到 maxKb + offsetKb 以内
     */
    public static Bitmap compressToMaxKbWithOffset(final Bitmap bitmap, int maxKb, int offsetKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        Bitmap outBitmap = null;

        LogUtils2.verbose(LOG_TAG, "baos.toByteArray().length origin " + baos.toByteArray().length);
        try {
            // The offset is subtracted before comparing: with maxKb 200 and offsetKb 20, 230 KB
            // (235520 bytes) gives (235520 - 20480) / 1024 = 210 > 200, so it recompresses,
            // stopping once the output falls under about 221 KB. Quality steps down by 5 here
            // instead of 10.
            while (((baos.toByteArray().length - offsetKb * 1024) / 1024) > maxKb) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 5;
            }
            LogUtils2.verbose(LOG_TAG, "baos.toByteArray().length final " + baos.toByteArray().length);

            outBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
        } catch (IllegalArgumentException e) {
            return null;
        } finally {
            bitmap.recycle();

            org.velreren.basecore.io.IoUtils.closeQuietly(baos);
        }

        return outBitmap;
    }

    public static String getPlatformId() {
        return PlatformUtil.getAgentType(QyContext.getAppContext());
    }

    public static Bitmap decodeSmallBitmap(Context context, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the dimensions into options, and no pixels are allocated.
        BitmapFactory.decodeFile(filePath, options);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        // Wider images over 120 px are divided by 120 and taller ones over 200 px by 200,
        // truncating; a 1000x600 file gives 8 and a 600x1000 file gives 5, which BitmapFactory
        // rounds down to 4. Square images fall through both branches and decode at full size.
        if (width > height && width > 120) {
            inSampleSize = (int) (width / 120f);
        } else if (width < height && height > 200) {
            inSampleSize = (int) (height / 200f);
        }
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;

        return BitmapFactory.decodeFile(filePath, options);
    }

    public static Bitmap decodeLargeBitmap(Context context, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        // Same scheme with 480 and 800 px limits: a 4000x3000 photo gives 8 and decodes to
        // 500x375.
        if (width > height && width > 480) {
            inSampleSize = (int) (width / 480f);
        } else if (width < height && height > 800) {
            inSampleSize = (int) (height / 800f);
        }
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;

        return BitmapFactory.decodeFile(filePath, options);
    }

    public static final String[] DATA_COLUMN_PROJECTION = {MediaStore.Images.Media.DATA};

    public static String getPathFromDocumentUri(final ContentResolver contentResolver, Uri uri) {
        Cursor cursor = null;
        String id = "";
        Class c = null;
        try {
            // DocumentsContract is reached by reflection; any lookup or invocation failure leaves
            // id empty, and the method then returns null.
            c = Class.forName("android.provider.DocumentsContract");
        } catch (ClassNotFoundException e) {
            LogUtils2.error(LOG_TAG, e);
        }
        if (c != null) {
            java.lang.reflect.Method getDocumentId = null;
            try {
                getDocumentId = c.getDeclaredMethod("getDocumentId", Uri.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            if (getDocumentId != null) {
                try {
                    // getDocumentId is static, so invoke ignores the receiver passed to it.
                    id = (String) getDocumentId.invoke(c, uri);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

        }

        if (StringUtils.isEmpty(id) || !id.contains(":")) {
            return null;
        }

        // Keeps the part after the first colon: a document id of image:1234 yields 1234, which is
        // then matched against the _ID column of external images.
        id = id.split(":")[1];
        try {
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, DATA_COLUMN_PROJECTION, MediaStore.Images.Media._ID + "=?", new String[]{id}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(DATA_COLUMN_PROJECTION[0]));
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @param contentResolver 上下文内容解析器
     * @param uri             文件的URI
     * @return 文件在系统中的绝对路径
     */
    public static String getPathFromUri(final ContentResolver contentResolver, Uri uri) {
        // There are three outcomes: a file URI returns its path, a content URI returns the first
        // row's DATA column or an empty string when the query finds nothing, and any other scheme
        // returns null.
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            return uri.getPath();
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            String path = "";
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(uri, DATA_COLUMN_PROJECTION, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
                return path;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * 判断SD卡是否可用
     */
    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //判断是否有SD卡
            return true;
        }
        return false;
    }

    /**
     * 创建图片的文件路径
     *
     * @param tempDirName 临时文件夹名
     */
    public static String createImageFilePath(Context context, String tempDirName) {
        Date now = new Date(System.currentTimeMillis());
        // The quoted IMG is literal, so names read IMG_ followed by the date and time to the
        // second; two calls in the same second return the same path. The file itself is not
        // created.
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String timestamp = format.format(now);

        String imageName = timestamp + ".jpg";

        File tempRootFile;
        // Prefers the app's private external Pictures directory and falls back to the internal
        // cache directory when storage is not mounted.
        if (isExternalStorageMounted()) {
            File externalStorePrivateDirectory = StorageUtils.getPrivateExternalDir(context, Environment.DIRECTORY_PICTURES);
            tempRootFile = new File(externalStorePrivateDirectory, tempDirName);
        } else {
            tempRootFile = new File(context.getCacheDir(), tempDirName);
        }

        if (!tempRootFile.exists()) {
            boolean ret = tempRootFile.mkdirs();
            if (!ret) {
                LogUtils2.debug("obtainImageSavePath", "create tempRootFile fail");
                // If the subfolder cannot be made, the image goes straight into the cache
                // directory instead.
                tempRootFile = context.getCacheDir();
            }
        }

        return new File(tempRootFile, imageName).getPath();

    }

    public static void uploadAvatar(final String head, String udid, ICallback<JSONObject> onResultListener) {

        HashMap<String, Object> paramsMap = new HashMap<>();
        // head is a local file path sent as a File value, and udid is sent under the authcookie
        // key. The outcome is delivered only through onResultListener.
        paramsMap.put("icon", new File(head));
        paramsMap.put("authcookie", udid);
        paramsMap.put("agenttype", StringUtils.toSafeString(getPlatformId()));
        paramsMap.put("ptid", StringUtils.toSafeString(PassportDataUtils.getDeviceInfoString()));
        paramsMap.put("resultType", "json");

        HttpRequest2
                .create(JSONObject.class).setTimeout(1)
                .setUrl("https://avatar-upload.example/passport_headpic_upload").setBodyParams(paramsMap).
                sendToModule(onResultListener);

    }

    public static void copyStreamToFile(String filePath, FileInputStream inputStream) {
        FileOutputStream outputStream = null;
        try {
            File outFile = new File(filePath);
            outputStream = new FileOutputStream(outFile);
            // Copies in 1 KB chunks until read returns -1. An existing file at filePath is
            // truncated first, and an IOException stops the copy, leaving whatever was already
            // written.
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here, including the input stream the caller passed in.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
