/*
 * Presents a SharedPreferences-style store and editor over an MmkvStorageWrapper and a secondary
 * DataStorage backup, moving values into MMKV one key at a time instead of replaying a journal.
 * Each put writes one store and deletes the key from the other, so a key is kept in at most one of
 * them. Reads prefer MMKV; when MMKV lacks the key they read the backup and, if writes are
 * enabled, copy the value into MMKV and delete it from the backup. The backup is loaded at
 * construction only when MMKV is absent or DataStorageUtils reports a non-empty backup for the
 * name, and otherwise only when a write is routed to it.
 */
package com.iqiyi.datastorage;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class DataStorageImplV2 implements DataStorageContract {
    private static final String TAG = "DataStorageImplV2";
    private static final Object PLACEHOLDER = new Object();
    /**
     * Null means not loaded; reads then treat the backup as empty.
     */
    private DataStorage backup;
    private MmkvStorageWrapper mmkv;
    private String name;
    /**
     * Created lazily and guarded by lock, like every listener access.
     */
    private WeakHashMap<SharedPreferences.OnSharedPreferenceChangeListener, Object> listeners = null;
    /**
     * Serialises writes, removals, listener changes and reads that may migrate a value, so a
     * migration cannot interleave with a write to the same key.
     */
    private final Object lock = new Object();

    @Override
    public void apply() {
    }

    @Override
    public boolean commit() {
        return true;
    }

    @Override
    public SharedPreferences.Editor edit() {
        return this;
    }

    @Override
    public Map<String, ?> getAll() {
        return null;
    }

    /**
     * The backup is loaded when MMKV is absent or isBackupEmpty is false for the name. Otherwise it
     * stays null until a write to the backup loads it, and reads use MMKV alone.
     */
    private void checkBackup() {
        if (this.mmkv == null || !DataStorageUtils.isBackupEmpty(this.name)) {
            loadBackup();
            DataStorageUtils.logDebug("MMKV", "need check backup");
        }
    }

    private void loadBackup() {
        if (this.backup == null) {
            this.backup = DataStorageContext.getBackupStorage(this.name);
            DataStorageUtils.logDebug("MMKV", "get backup, name=", this.name);
        }
    }

    private boolean canWriteMmkv() {
        return DataStorageContext.isWriteEnabled();
    }

    /**
     * Each entry goes through put(), so it lands in MMKV with listeners notified per key; the
     * source is then cleared with an asynchronous apply.
     */
    private void importFromPreferences(SharedPreferences prefs) {
        if (prefs == null) {
            return;
        }
        putAllEntries(prefs.getAll());
        prefs.edit().clear().apply();
    }

    private void notifyListeners(String key) {
        SharedPreferences.OnSharedPreferenceChangeListener[] snapshot;
        // Only the snapshot is taken under the lock; callbacks run outside it, so other threads
        // are not blocked while listeners execute.
        synchronized (this.lock) {
            if (this.listeners == null) {
                return;
            }
            snapshot = this.listeners.keySet().toArray(new SharedPreferences.OnSharedPreferenceChangeListener[0]);
        }
        for (SharedPreferences.OnSharedPreferenceChangeListener listener : snapshot) {
            listener.onSharedPreferenceChanged(this, key);
        }
    }

    private void putAllEntries(Map<String, ?> map) {
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value2 = entry.getValue();
                // Entries with a null key or value are skipped, and values of other types, such as
                // Double, are dropped.
                if (key != null && value2 != null) {
                    if (value2 instanceof Boolean) {
                        put(key, ((Boolean) value2).booleanValue());
                    } else if (value2 instanceof Integer) {
                        put(key, ((Integer) value2).intValue());
                    } else if (value2 instanceof Long) {
                        put(key, ((Long) value2).longValue());
                    } else if (value2 instanceof Float) {
                        put(key, ((Float) value2).floatValue());
                    } else if (value2 instanceof String) {
                        put(key, (String) value2);
                    } else if (value2 instanceof Set) {
                        put(key, (Set<String>) value2);
                    }
                }
            }
        }
    }

    private void removeFromBackup(String key) {
        // Does nothing when the backup was never loaded, so a write never loads the backup just to
        // delete from it.
        if (this.backup != null) {
            this.backup.removeValue(key);
        }
    }

    private void removeFromMmkv(String key) {
        if (this.mmkv != null) {
            // Keeps a key written to the backup from being hidden by an older MMKV value, since
            // reads look in MMKV first.
            this.mmkv.removeValue(key);
        }
    }

    DataStorageImplV2(String name) {
        // mmkv is set before checkBackup() because checkBackup() loads the backup whenever MMKV is
        // absent, and name is set before it because loadBackup() uses it.
        if (DataStorageContext.isMmkvEnabled()) {
            MMKV base = MMKV.mmkvWithID(name, 2);
            this.mmkv = new MmkvStorageWrapper(base);
        }
        this.name = name;
        checkBackup();
    }

    @Override
    public SharedPreferences.Editor clear() {
        removeAll();
        return this;
    }

    @Override
    public boolean contains(@NonNull String key) {
        if (this.mmkv != null) {
            boolean exists = this.mmkv.contains(key);
            // The backup is consulted only when it is loaded and MMKV lacks the key.
            return (this.backup == null || exists) ? exists : this.backup.contains(key);
        }
        if (this.backup != null) {
            return this.backup.contains(key);
        }
        return false;
    }

    @Override
    public String[] getAllKeys() {
        if (this.mmkv != null) {
            // Backup keys are included only when the backup is loaded.
            return DataStorageUtils.mergeArrays(this.mmkv.getAllKeys(), this.backup != null ? this.backup.getAllKeys() : null);
        }
        if (this.backup != null) {
            return this.backup.getAllKeys();
        }
        return null;
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defValue) {
        boolean result;
        if (this.mmkv == null) {
            return this.backup != null ? this.backup.getBoolean(key, defValue) : defValue;
        }
        // Without a loaded backup there is nothing to migrate, so MMKV is read without taking the
        // lock.
        if (this.backup == null) {
            return this.mmkv.getBoolean(key, defValue);
        }
        synchronized (this.lock) {
            result = this.mmkv.getBoolean(key, defValue);
            // Comparing with the default first skips the contains() call when MMKV returned a real
            // value; contains() then tells a stored default apart from a missing key.
            if (result == defValue && !this.mmkv.contains(key)) {
                result = this.backup.getBoolean(key, defValue);
                // Example: getBoolean("k", false) with k absent from MMKV and true in the backup
                // returns true, writes it to MMKV and deletes it from the backup, so the next read
                // is served by MMKV. With writes disabled the value is returned but stays in the
                // backup.
                if (canWriteMmkv() && (result != defValue || this.backup.contains(key))) {
                    this.mmkv.putBoolean(key, result);
                    this.backup.removeValue(key);
                }
            }
        }
        return result;
    }

    @Override
    public double getDouble(@NonNull String key, double defValue) {
        // Narrowed to float both ways, so a default of 0.1 comes back as 0.10000000149011612.
        return getFloat(key, (float) defValue);
    }

    @Override
    public float getFloat(@NonNull String key, float defValue) {
        float result;
        if (this.mmkv == null) {
            return this.backup != null ? this.backup.getFloat(key, defValue) : defValue;
        }
        if (this.backup == null) {
            return this.mmkv.getFloat(key, defValue);
        }
        synchronized (this.lock) {
            result = this.mmkv.getFloat(key, defValue);
            if (result == defValue && !this.mmkv.contains(key)) {
                result = this.backup.getFloat(key, defValue);
                if (canWriteMmkv() && (result != defValue || this.backup.contains(key))) {
                    this.mmkv.putFloat(key, result);
                    this.backup.removeValue(key);
                }
            }
        }
        return result;
    }

    @Override
    public int getInt(@NonNull String key, int defValue) {
        int result;
        if (this.mmkv == null) {
            return this.backup != null ? this.backup.getInt(key, defValue) : defValue;
        }
        if (this.backup == null) {
            return this.mmkv.getInt(key, defValue);
        }
        synchronized (this.lock) {
            result = this.mmkv.getInt(key, defValue);
            if (result == defValue && !this.mmkv.contains(key)) {
                result = this.backup.getInt(key, defValue);
                if (canWriteMmkv() && (result != defValue || this.backup.contains(key))) {
                    this.mmkv.putInt(key, result);
                    this.backup.removeValue(key);
                }
            }
        }
        return result;
    }

    @Override
    public long getLong(@NonNull String key, long defValue) {
        long result;
        if (this.mmkv == null) {
            return this.backup != null ? this.backup.getLong(key, defValue) : defValue;
        }
        if (this.backup == null) {
            return this.mmkv.getLong(key, defValue);
        }
        synchronized (this.lock) {
            result = this.mmkv.getLong(key, defValue);
            if (result == defValue && !this.mmkv.contains(key)) {
                result = this.backup.getLong(key, defValue);
                if (canWriteMmkv() && (result != defValue || this.backup.contains(key))) {
                    this.mmkv.putLong(key, result);
                    this.backup.removeValue(key);
                }
            }
        }
        return result;
    }

    @Override
    public String getString(@NonNull String key, String defValue) {
        String result;
        if (this.mmkv == null) {
            return this.backup != null ? this.backup.getString(key, defValue) : defValue;
        }
        if (this.backup == null) {
            return this.mmkv.getString(key, defValue);
        }
        synchronized (this.lock) {
            // null is used as the sentinel instead of the caller's default, so a missing key is
            // told apart from a stored value equal to defValue.
            String result2 = this.mmkv.getString(key, null);
            if (result2 == null && !this.mmkv.contains(key)) {
                result = this.backup.getString(key, null);
                // A key held in the backup with a null value is still moved, carried across as
                // null.
                if (canWriteMmkv() && (result != null || this.backup.contains(key))) {
                    this.mmkv.putString(key, result);
                    this.backup.removeValue(key);
                }
            } else {
                result = result2;
            }
            // Example: MMKV has no "k" and the backup holds "v", so "v" is returned; if neither
            // holds it, result stays null and defValue is returned.
            if (result != null) {
                defValue = result;
            }
        }
        return defValue;
    }

    @Override
    public Set<String> getStringSet(@NonNull String key, Set<String> defValues) {
        Set<String> result;
        if (this.mmkv == null) {
            return this.backup != null ? this.backup.getStringSet(key, defValues) : defValues;
        }
        if (this.backup == null) {
            return this.mmkv.getStringSet(key, defValues);
        }
        synchronized (this.lock) {
            // Same sentinel scheme as getString: null marks a missing set and defValues is
            // substituted at the end.
            Set<String> result2 = this.mmkv.getStringSet(key, null);
            if (result2 == null && !this.mmkv.contains(key)) {
                result = this.backup.getStringSet(key, null);
                if (canWriteMmkv() && (result != null || this.backup.contains(key))) {
                    this.mmkv.putStringSet(key, result);
                    this.backup.removeValue(key);
                }
            } else {
                result = result2;
            }
            if (result != null) {
                defValues = result;
            }
        }
        return defValues;
    }

    @Override
    public void importFromSharedPreferences(SharedPreferences prefs) {
        // Only imports when MMKV can take the values; otherwise the SharedPreferences is left
        // untouched.
        if (this.mmkv != null && canWriteMmkv()) {
            importFromPreferences(prefs);
        }
    }

    @Override
    public void put(@NonNull String key, int value) {
        synchronized (this.lock) {
            // Both stores change under the lock, so no migrating read sees the new MMKV value
            // alongside a stale backup copy.
            if (this.mmkv != null && canWriteMmkv()) {
                this.mmkv.putInt(key, value);
                removeFromBackup(key);
            } else {
                loadBackup();
                this.backup.put(key, value);
                removeFromMmkv(key);
            }
        }
        // Listeners are notified outside the lock after the write completes.
        notifyListeners(key);
    }

    @Override
    public SharedPreferences.Editor putBoolean(@NonNull String key, boolean value) {
        put(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(@NonNull String key, float value) {
        put(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putInt(@NonNull String key, int value) {
        put(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(@NonNull String key, long value) {
        put(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putString(@NonNull String key, String value) {
        put(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(@NonNull String key, Set<String> values) {
        put(key, values);
        return this;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        synchronized (this.lock) {
            if (this.listeners == null) {
                this.listeners = new WeakHashMap<>();
            }
            this.listeners.put(listener, PLACEHOLDER);
        }
    }

    @Override
    public SharedPreferences.Editor remove(@NonNull String key) {
        removeValue(key);
        return this;
    }

    @Override
    public void removeAll() {
        // Both clears run under one lock, so a concurrent read cannot migrate a backup value into
        // MMKV between them.
        synchronized (this.lock) {
            if (this.mmkv != null) {
                this.mmkv.clearAll();
            }
            if (this.backup != null) {
                this.backup.removeAll();
            }
        }
    }

    @Override
    public void removeValue(@NonNull String key) {
        // Under the lock, so a migrating read cannot copy the key back into MMKV between the two
        // deletions.
        synchronized (this.lock) {
            if (this.mmkv != null) {
                this.mmkv.removeValue(key);
            }
            if (this.backup != null) {
                this.backup.removeValue(key);
            }
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        synchronized (this.lock) {
            if (this.listeners != null) {
                this.listeners.remove(listener);
            }
        }
    }

    @Override
    public void put(@NonNull String key, long value) {
        synchronized (this.lock) {
            // Same routing as put(String, int): MMKV when writable with the backup copy deleted,
            // otherwise the backup with the MMKV copy deleted.
            if (this.mmkv != null && canWriteMmkv()) {
                this.mmkv.putLong(key, value);
                removeFromBackup(key);
            } else {
                loadBackup();
                this.backup.put(key, value);
                removeFromMmkv(key);
            }
        }
        notifyListeners(key);
    }

    @Override
    public void put(@NonNull String key, float value) {
        synchronized (this.lock) {
            if (this.mmkv != null && canWriteMmkv()) {
                this.mmkv.putFloat(key, value);
                removeFromBackup(key);
            } else {
                loadBackup();
                this.backup.put(key, value);
                removeFromMmkv(key);
            }
        }
        notifyListeners(key);
    }

    @Override
    public void put(@NonNull String key, double value) {
        // Narrowed to float before storing, matching getDouble.
        put(key, (float) value);
    }

    @Override
    public void put(@NonNull String key, String value) {
        synchronized (this.lock) {
            if (this.mmkv != null && canWriteMmkv()) {
                this.mmkv.putString(key, value);
                removeFromBackup(key);
            } else {
                loadBackup();
                this.backup.put(key, value);
                removeFromMmkv(key);
            }
        }
        notifyListeners(key);
    }

    @Override
    public void put(@NonNull String key, boolean value) {
        synchronized (this.lock) {
            if (this.mmkv != null && canWriteMmkv()) {
                this.mmkv.putBoolean(key, value);
                removeFromBackup(key);
            } else {
                loadBackup();
                this.backup.put(key, value);
                removeFromMmkv(key);
            }
        }
        notifyListeners(key);
    }

    @Override
    public void put(@NonNull String key, Set<String> values) {
        synchronized (this.lock) {
            // The set is handed to the chosen store as given; the other store's copy is then
            // deleted as in the scalar overloads.
            if (this.mmkv != null && canWriteMmkv()) {
                this.mmkv.putStringSet(key, values);
                removeFromBackup(key);
            } else {
                loadBackup();
                this.backup.put(key, values);
                removeFromMmkv(key);
            }
        }
        notifyListeners(key);
    }
}
