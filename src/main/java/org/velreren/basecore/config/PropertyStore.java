/*
 * Reads and writes one properties file through an in-memory Properties cache. A read checks the
 * cache first and loads the file only on a miss. Loading merges every entry in the file into the
 * same cache, so later reads of any key from that file are answered from memory. putString changes
 * the cache and then rewrites the whole file from it. The static mode flag is shared by all
 * instances and plays no part in file handling.
 */
package org.velreren.basecore.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.velreren.basecore.io.IoUtils;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 提供操作properties文件的方法，并且读取文件时，可以只读取一个选项
 */
public class PropertyStore {
    /**
     * Starts empty. load adds the file's entries on top of what is already here, so a file value
     * overwrites an in-memory value for the same key.
     */
    private Properties properties;

    private String filePath;

    public PropertyStore(String file) {
        this.filePath = file;
        properties = new Properties();
    }

    private int getCachedInt(String key) {
        // -1 means "not cached", so a stored -1 always falls through to a file read. A cached
        // non-numeric value gives 0, the same as a non-numeric value read from the file.
        if (properties == null || (properties.size() <= 0) || !properties.containsKey(key)) {
            return -1;
        }
        if(properties.get(key) != null) {
            try {
                return Integer.parseInt(String.valueOf(properties.get(key)));
            } catch (NumberFormatException e) {
            }
        }
        return 0;
    }

    /**
     * Returns null only for a miss, which tells getString to read the file; any other result is
     * final.
     */
    private String getCachedString(String key) {
        if (properties == null || (properties.size() <= 0) || !properties.containsKey(key)) {
            return null;
        }
        if(properties.get(key) != null) {
            return String.valueOf(properties.get(key));
        }
        return "" ;
    }

    /**
     * Static, so one value is shared by every PropertyStore; it defaults to 0 and is used only by
     * the deprecated accessors below.
     */
    private static int mode  = 0;

    @Deprecated
    public static boolean isModeTwo() {
        return mode == 2;
    }

    @Deprecated
    public static boolean isModeOne() {
        return mode == 1;
    }

    @Deprecated
    public static boolean isModeZero(){
        return mode == 0;
    }

    @Deprecated
    public static void setMode(int m){
        mode = m;
    }

    /**
     * 读取[key]对应的值，单独读取一次文件
     */
    public int getInt(final String key) {
        int ret = getCachedInt(key);
        if(ret != -1){
            return ret ;
        }
        // A missing file returns 0 and leaves the cache untouched, so the next call checks the
        // file again.
        File file = new File(filePath);
        if (!file.exists()) {
            return 0;
        }
        if (properties == null) {
            properties = new Properties();
        }
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            // Example: the file holds a=5 and b=x; getInt("a") loads both, and a later
            // getString("b") returns "x" without opening the file.
            properties.load(input);
            if (properties.get(key) != null) {
                // A missing key, a failed read and a non-numeric value such as "x" all end as 0,
                // so 0 cannot be told apart from a stored 0.
                return Integer.parseInt(String.valueOf(properties.get(key)));
            }
        } catch (NumberFormatException e) {
        } catch (IOException e) {
        } finally {
            IoUtils.closeQuietly(input);
        }
        return 0;
    }

    public String getString(final String key) {
        String ret = getCachedString(key);
        if(ret != null){
            return ret ;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            // A missing file gives "", the same result as a missing key.
            return "";
        }
        if (properties == null) {
            properties = new Properties();
        }
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            properties.load(input);
            if (properties.get(key) != null) {
                return String.valueOf(properties.get(key));
            }
        } catch (IOException e) {
        } finally {
            IoUtils.closeQuietly(input);
        }
        return "";
    }

    public void putString(String key, String value) {
        if (properties == null) {
            properties = new Properties();
        }
        // Properties rejects a null key or value with a NullPointerException before anything is
        // written.
        properties.put(key, value);
        saveProperties(properties);
    }

    public void saveProperties(Properties pro) {
        if (properties == null) {
            properties = new Properties();
        }
        // The caller's object becomes the cache itself, so later changes to pro also show up in
        // reads from this store.
        properties = pro;
        File file = new File(filePath);
        FileOutputStream output = null;
        try {
            // false truncates the file, so it ends up holding only the cache's entries; entries in
            // the file that were never loaded into the cache are not written back.
            output = new FileOutputStream(file, false);
            properties.store(output, "");
        } catch (IOException e) {
            // Write failures are only printed, and the caller gets no signal.
            ExceptionUtils.printStackTrace(e);
        } finally {
            IoUtils.closeQuietly(output);
        }
    }
}
