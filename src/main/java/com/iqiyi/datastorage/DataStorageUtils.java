package com.iqiyi.datastorage;

import com.iqiyi.datastorage.disk.db.SqliteDataAccessor;

import org.velreren.android.corejar.debug.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class DataStorageUtils {

    public static void logDebug(String tag, Object... msg) {
        DebugLog.d(tag, msg);
    }

    /** Both arrays' entries, each once; null when both are null. */
    public static String[] mergeArrays(String[] a, String[] b) {
        if (a == null && b == null) {
            return null;
        }
        Set<String> all = new LinkedHashSet<>();
        if (a != null) {
            java.util.Collections.addAll(all, a);
        }
        if (b != null) {
            java.util.Collections.addAll(all, b);
        }
        return all.toArray(new String[0]);
    }

    /** The disk backup of this storage name holds nothing. */
    public static boolean isBackupEmpty(String name) {
        return SqliteDataAccessor.getInstance().getAllKeys(name).isEmpty();
    }

    public static byte[] serialize(Serializable value) {
        if (value == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            logDebug("DataStorageUtils", e.toString());
            return null;
        }
    }

    public static Serializable deserialize(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return (Serializable) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            logDebug("DataStorageUtils", e.toString());
            return null;
        }
    }
}
