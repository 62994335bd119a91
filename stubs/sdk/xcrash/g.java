/*
 * Stand-in for the crash-capture library's tombstone store (the maker's own library, not
 * fetched): the tombstone files in the log folder set by j.init(). Called members only, under the
 * names the callers use.
 */
package xcrash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Arrays;

import org.json.JSONObject;

public final class g {
    static final String JAVA_SUFFIX = ".java.xcrash";
    static final String NATIVE_SUFFIX = ".native.xcrash";
    static final String ANR_SUFFIX = ".anr.xcrash";
    static volatile String logDir;

    private g() {
    }

    private static File[] list(final String suffix) {
        if (logDir == null) {
            return new File[0];
        }
        File[] files = new File(logDir).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("tombstone_") && name.endsWith(suffix);
            }
        });
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /** Java crash tombstones, oldest first. */
    public static File[] getJavaTombstones() {
        return list(JAVA_SUFFIX);
    }

    /** Native crash tombstones, oldest first. */
    public static File[] getNativeTombstones() {
        return list(NATIVE_SUFFIX);
    }

    /** ANR tombstones, oldest first. */
    public static File[] getAnrTombstones() {
        return list(ANR_SUFFIX);
    }

    /** All tombstones, oldest first. */
    public static File[] getAllTombstones() {
        return list(".xcrash");
    }

    public static boolean isJavaTombstone(File file) {
        return file.getName().endsWith(JAVA_SUFFIX);
    }

    public static boolean isNativeTombstone(File file) {
        return file.getName().endsWith(NATIVE_SUFFIX);
    }

    /** Deletes a tombstone. */
    public static boolean deleteTombstone(File file) {
        return file.delete();
    }

    /** Deletes a tombstone by path. */
    public static boolean deleteTombstone(String path) {
        return new File(path).delete();
    }

    /**
     * Appends one field to a tombstone: a line holding {"k": key, "v": value}.
     */
    public static boolean appendField(String path, String key, String value) {
        try (FileOutputStream out = new FileOutputStream(path, true)) {
            JSONObject line = new JSONObject();
            line.put("k", key);
            line.put("v", value == null ? "" : value);
            out.write((line.toString() + "\n").getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
