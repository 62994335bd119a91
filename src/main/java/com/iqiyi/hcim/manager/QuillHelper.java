package com.iqiyi.hcim.manager;

import android.content.Context;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.L;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's log book: lines go to logcat and to numbered files "quill-N" under the app's files
 * folder, a new file starting at 512 KB. uploadLog sends them, gzipped, where the server asks.
 */
public class QuillHelper {
    private static final long MAX_FILE_LENGTH = 512 * 1024;
    private static final String PREFIX = "quill-";
    private static FileIo fileIo;

    private static synchronized FileIo fileIo() {
        Context context = HCSDK.INSTANCE.getSDKContext();
        if (fileIo == null && context != null) {
            final File dir = new File(context.getFilesDir(), "quill");
            dir.mkdirs();
            fileIo = new FileIo(dir.getPath(), MAX_FILE_LENGTH, new FilenameFilter() {
                @Override
                public boolean accept(File parent, String name) {
                    return name.startsWith(PREFIX) && !name.endsWith(FileIo.ZIP_SUFFIX);
                }
            }, new FileIo.Function1<Integer, File>() {
                @Override
                public File invoke(Integer index) {
                    return new File(dir, PREFIX + index);
                }
            });
        }
        return fileIo;
    }

    public static void writeLog(String log) {
        L.d(log);
        FileIo io = fileIo();
        if (io != null) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            io.appendToCurrent(time + " " + log + "\n");
        }
    }

    /**
     * content is the address to upload to. Each log file is gzipped beside itself and posted
     * there; a file is kept when its upload fails.
     */
    public static void uploadLog(String content) {
        FileIo io = fileIo();
        if (io == null || content == null || content.isEmpty()) {
            return;
        }
        OkHttpClient client = new OkHttpClient();
        for (File file : io.listFiles()) {
            File zip = new File(file.getPath() + FileIo.ZIP_SUFFIX);
            if (!FileIo.compressFile(file, zip)) {
                continue;
            }
            Request request = new Request.Builder().url(content)
                    .post(RequestBody.create(MediaType.parse("application/gzip"), zip)).build();
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    file.delete();
                }
                writeLog("[QuillHelper] upload " + file.getName() + ": " + response.code());
            } catch (IOException e) {
                L.e(e);
            }
            zip.delete();
        }
    }
}
