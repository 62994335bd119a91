package app.device;

import android.content.Context;

import com.velreren.baselib.privacy.PrivacyApi;

import org.velreren.basecore.io.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The device-id files: whole-text reads and writes, and whether the user allows keeping them. */
public class DeviceFileStore {

    public static void closeQuietly(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }

    /** The file's text, or "" when it can't be read. */
    public static String readFile(Context context, File file) {
        String text = IoUtils.readFileToString(file);
        return text == null ? "" : text;
    }

    public static String read(Context context, File file) {
        return readFile(context, file);
    }

    /** Writes the text over the file, making its folder; false when it can't be written. */
    public static boolean writeFile(Context context, File file, String content) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, false);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean write(Context context, File file, String content) {
        return writeFile(context, file, content);
    }

    /** The user agreed to the privacy policy (licensed the app). */
    public static boolean isPrivacyAllowed(Context context) {
        return PrivacyApi.isLicensed();
    }
}
