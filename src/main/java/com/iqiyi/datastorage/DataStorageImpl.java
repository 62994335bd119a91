/*
 * Presents a SharedPreferences-style store and editor backed by an MMKV instance, with a secondary
 * DataStorage backup that takes writes when MMKV is absent or DataStorageContext disables writes.
 * Backup writes and clears made without MMKV are recorded in DataStorageJournal under the storage
 * name as "edit", "delete" or "delete_edit". open() replays that record at construction: it clears
 * MMKV for a delete, merges the backup into MMKV once writes are allowed, and then drops the
 * record. While backupActive is true, reads look in the backup first, so backup values shadow MMKV
 * ones until the merge. Editor methods write immediately, so there is nothing for apply or commit
 * to flush.
 */
package com.iqiyi.datastorage;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;

import org.velreren.basecore.utils.ExceptionUtils;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class DataStorageImpl implements DataStorageContract {
    private static final String TAG = "DataStorageImpl";
    /**
     * Shared dummy value for the listener map, which is used only for its key set.
     */
    private static final Object PLACEHOLDER = new Object();
    private DataStorage backup;
    /**
     * Created on first registration; weak keys mean a listener that nothing else references can be
     * dropped without being unregistered.
     */
    private WeakHashMap<SharedPreferences.OnSharedPreferenceChangeListener, Object> listeners;
    /**
     * When true, getters consult the backup before MMKV, and removals also reach the backup; set
     * by open() and markEdited().
     */
    private boolean backupActive = false;
    /**
     * edited and deleted mirror the journal entry last written, so repeated writes or clears do
     * not rewrite it each time.
     */
    private boolean edited = false;
    private boolean deleted = false;

    @Override
    public void apply() {
    }

    @Override
    public boolean commit() {
        return true;
    }

    @Override
    public SharedPreferences.Editor edit() {
        // The storage acts as its own editor, so chained put calls take effect immediately.
        return this;
    }

    @Override
    public Map<String, ?> getAll() {
        return null;
    }

    /**
     * Stays null when MMKV is disabled at construction; every MMKV path checks it before use.
     */
    private MMKV mmkv;
    /**
     * Keys both the journal entry and the backup storage, and may differ from the MMKV id.
     */
    private String name;

    private boolean containsInBackup(String key) {
        // Getters use this to let a backup value shadow MMKV, but only while the backup is active
        // and already loaded.
        return this.backupActive && this.backup != null && this.backup.contains(key);
    }

    private void loadBackup() {
        // Loads at most once; later calls reuse the same backup.
        if (this.backup == null) {
            this.backup = DataStorageContext.getBackupStorage(this.name);
            DataStorageUtils.logDebug("MMKV", "get backup, name=", this.name);
        }
    }

    private void eraseJournal() {
        // Runs only while the backup is active; once both stores have been cleared nothing is left
        // to replay, so the flags and the journal entry are reset together.
        if (this.backupActive) {
            this.edited = false;
            this.deleted = false;
            this.backupActive = false;
            DataStorageJournal.remove(this.name);
            DataStorageUtils.logDebug("MMKV", "journal erase");
        }
    }

    private boolean canWriteMmkv() {
        return DataStorageContext.isWriteEnabled();
    }

    private void markDeleted() {
        // Only reached when MMKV is absent. Clearing edited means the next backup write journals
        // "delete_edit", so a later open wipes MMKV before merging.
        if (!this.deleted) {
            this.deleted = true;
            this.edited = false;
            DataStorageJournal.put(this.name, "delete");
            DataStorageUtils.logDebug("MMKV", "journal delete");
        }
    }

    private void markEdited() {
        if (!this.edited) {
            this.edited = true;
            this.backupActive = true;
            // Example: with MMKV absent, removeAll() journals "delete"; a following putInt() finds
            // deleted set and journals "delete_edit", which open() later turns into
            // clear-then-merge.
            DataStorageJournal.put(this.name, this.deleted ? "delete_edit" : "edit");
            this.deleted = false;
            DataStorageUtils.logDebug("MMKV", "journal edit");
        }
    }

    private void importFromPreferences(SharedPreferences prefs) {
        if (prefs == null) {
            return;
        }
        // Each entry goes through put(), so when MMKV is writable it lands in MMKV and listeners
        // are notified per key; the source is then cleared with an asynchronous apply.
        putAllEntries(prefs.getAll());
        prefs.edit().clear().apply();
    }

    private void mergeFromBackup(DataStorage storage) {
        if (storage == null) {
            return;
        }
        // Called only after canWriteMmkv() returned true, so every put lands in MMKV; emptying the
        // backup afterwards stops it shadowing the merged values.
        putAllEntries(storage.getAll());
        storage.removeAll();
    }

    private void notifyListeners(String key) {
        if (this.listeners == null) {
            return;
        }
        for (SharedPreferences.OnSharedPreferenceChangeListener listener
                : this.listeners.keySet().toArray(new SharedPreferences.OnSharedPreferenceChangeListener[0])) {
            listener.onSharedPreferenceChanged(this, key);
        }
    }

    private void putAllEntries(Map<String, ?> map) {
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value2 = entry.getValue();
                // Entries with a null key or value are skipped, and values of other types are
                // dropped; for example a Double entry is not copied.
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
                        // Unchecked cast: the set's elements are taken to be Strings.
                        put(key, (Set<String>) value2);
                    }
                }
            }
        }
    }

    // Replays the journal left behind while writes went to the backup storage.
    public void open(String mmkvName) {
        this.name = mmkvName;
        // The journal is replayed only when MMKV exists and is reported usable; otherwise the
        // entry is left for a later open.
        if (this.mmkv != null && DataStorageContext.isMmkvUsable()) {
            String journal = DataStorageJournal.getString(this.name);
            if (!TextUtils.isEmpty(journal)) {
                // After a "delete", journal still holds "delete", so the merge below is skipped,
                // although the backup is still loaded.
                if ("delete".equals(journal)) {
                    this.mmkv.clearAll();
                    DataStorageJournal.remove(this.name);
                    DataStorageUtils.logDebug("MMKV", "mmkv clear all");
                } else if ("delete_edit".equals(journal)) {
                    this.mmkv.clearAll();
                    // "delete_edit" means data was cleared and then rewritten in the backup, so
                    // MMKV is wiped and the rest is handled like a plain edit.
                    journal = "edit";
                }
                loadBackup();
                if ("edit".equals(journal)) {
                    // Writes disabled: the backup stays active and "edit" is journaled again, so a
                    // later open can retry the merge.
                    if (canWriteMmkv()) {
                        mergeFromBackup(this.backup);
                        DataStorageJournal.remove(this.name);
                        DataStorageUtils.logDebug("MMKV", "merge data");
                    } else {
                        this.backupActive = true;
                        DataStorageJournal.put(this.name, "edit");
                        DataStorageUtils.logDebug("MMKV", "mmkv not writeable");
                    }
                }
            }
        }
        // Without MMKV the backup is the only store, so every read and write goes to it.
        if (this.mmkv == null) {
            loadBackup();
            this.backupActive = true;
            DataStorageUtils.logDebug("MMKV", "mmkv disable, use backup");
        }
    }

    DataStorageImpl(String name) {
        this(name, name);
    }

    /**
     * id names the MMKV instance while name keys the journal and backup; mmkv is assigned before
     * open() because open() branches on it.
     */
    DataStorageImpl(String id, String name) {
        if (DataStorageContext.isMmkvEnabled()) {
            this.mmkv = MMKV.mmkvWithID(id, 1);
            open(name);
            return;
        }
        open(name);
    }

    @Override
    public SharedPreferences.Editor clear() {
        removeAll();
        return this;
    }

    @Override
    public boolean contains(@NonNull String key) {
        if (this.mmkv != null) {
            boolean containsMmkv = false;
            try {
                // An UnsatisfiedLinkError means MMKV's native code is not linked; it is logged and
                // treated as the key being absent.
                containsMmkv = this.mmkv.contains(key);
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.logError(e);
            }
            // Both lookups run because of the non-short-circuit or, and the backup counts only
            // while active.
            return this.backupActive && this.backup != null ? containsMmkv | this.backup.contains(key) : containsMmkv;
        }
        if (this.backup != null) {
            return this.backup.contains(key);
        }
        return false;
    }

    @Override
    public String[] getAllKeys() {
        if (this.mmkv != null) {
            String[] mmkvKeys = null;
            try {
                mmkvKeys = this.mmkv.allKeys();
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.logError(e);
            }
            String[] backupKeys = null;
            if (this.backupActive && this.backup != null) {
                backupKeys = this.backup.getAllKeys();
            }
            // Either array may be null: MMKV's after a link error, the backup's when it is
            // inactive.
            return DataStorageUtils.mergeArrays(mmkvKeys, backupKeys);
        }
        if (this.backup != null) {
            return this.backup.getAllKeys();
        }
        return null;
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defValue) {
        // Lookup order: an active backup holding the key wins, then MMKV, then defValue when MMKV
        // is absent or its native code fails. The other typed getters follow the same order.
        if (containsInBackup(key)) {
            return this.backup.getBoolean(key, defValue);
        }
        if (this.mmkv != null) {
            try {
                return this.mmkv.getBoolean(key, defValue);
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.logError(e);
                return defValue;
            }
        }
        return defValue;
    }

    @Override
    public double getDouble(@NonNull String key, double defValue) {
        // Both the default and the stored value pass through float, so precision beyond float is
        // lost; a default of 0.1 comes back as 0.10000000149011612.
        return getFloat(key, (float) defValue);
    }

    @Override
    public float getFloat(@NonNull String key, float defValue) {
        if (containsInBackup(key)) {
            return this.backup.getFloat(key, defValue);
        }
        if (this.mmkv != null) {
            try {
                return this.mmkv.getFloat(key, defValue);
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.logError(e);
                return defValue;
            }
        }
        return defValue;
    }

    @Override
    public int getInt(@NonNull String key, int defValue) {
        if (containsInBackup(key)) {
            return this.backup.getInt(key, defValue);
        }
        if (this.mmkv != null) {
            try {
                return this.mmkv.getInt(key, defValue);
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.logError(e);
                return defValue;
            }
        }
        return defValue;
    }

    @Override
    public long getLong(@NonNull String key, long defValue) {
        if (containsInBackup(key)) {
            return this.backup.getLong(key, defValue);
        }
        if (this.mmkv != null) {
            try {
                return this.mmkv.getLong(key, defValue);
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.logError(e);
                return defValue;
            }
        }
        return defValue;
    }

    @Override
    public String getString(@NonNull String key, String defValue) {
        if (containsInBackup(key)) {
            return this.backup.getString(key, defValue);
        }
        if (this.mmkv != null) {
            try {
                return this.mmkv.getString(key, defValue);
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.logError(e);
                return defValue;
            }
        }
        return defValue;
    }

    @Override
    public Set<String> getStringSet(@NonNull String key, Set<String> defValues) {
        if (containsInBackup(key)) {
            return this.backup.getStringSet(key, defValues);
        }
        if (this.mmkv != null) {
            try {
                return this.mmkv.getStringSet(key, defValues);
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.logError(e);
                return defValues;
            }
        }
        return defValues;
    }

    @Override
    public void importFromSharedPreferences(SharedPreferences sharedPreferences) {
        // Only runs when MMKV can take the values; otherwise the SharedPreferences is left
        // untouched.
        if (this.mmkv != null && canWriteMmkv()) {
            importFromPreferences(sharedPreferences);
        }
    }

    @Override
    public void put(@NonNull String key, int value) {
        // Goes to MMKV when it exists and writes are enabled; otherwise to the backup, loaded on
        // demand, with the journal marked so open() can merge it later. Listeners are notified in
        // either case, even if the MMKV encode failed.
        if (this.mmkv != null && canWriteMmkv()) {
            try {
                this.mmkv.encode(key, value);
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.logError(e);
            }
        } else {
            loadBackup();
            this.backup.put(key, value);
            markEdited();
        }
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
        // Created lazily, so storages without listeners never allocate the map.
        if (this.listeners == null) {
            this.listeners = new WeakHashMap<>();
        }
        this.listeners.put(listener, PLACEHOLDER);
    }

    @Override
    public SharedPreferences.Editor remove(@NonNull String key) {
        removeValue(key);
        return this;
    }

    @Override
    public void removeAll() {
        // The backup is cleared first, only while it is active.
        if (this.backupActive && this.backup != null) {
            this.backup.removeAll();
        }
        if (this.mmkv != null) {
            try {
                this.mmkv.clearAll();
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.logError(e);
            }
            // Both stores are now empty, so any journal this instance owns is erased.
            eraseJournal();
            // A journal entry can remain when backupActive was false; the backup is then loaded
            // and emptied so nothing is merged back on a later open.
            if (!TextUtils.isEmpty(DataStorageJournal.getString(this.name))) {
                loadBackup();
                this.backup.removeAll();
                DataStorageJournal.remove(this.name);
            }
            return;
        }
        // With MMKV absent only the journal records the clear, so the next open with MMKV
        // available wipes MMKV.
        markDeleted();
    }

    @Override
    public void removeValue(@NonNull String key) {
        // Presence is checked before deletion and only when listeners exist, so listeners hear
        // only about keys that were actually stored.
        boolean contains = (this.listeners == null || !contains(key)) ? false : true;
        // The backup is touched only while active; single-key removals are not journaled.
        if (this.backupActive && this.backup != null) {
            this.backup.removeValue(key);
        }
        if (this.mmkv != null) {
            try {
                this.mmkv.remove(key);
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.logError(e);
            }
        }
        if (contains) {
            notifyListeners(key);
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (this.listeners != null) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public void put(@NonNull String key, long value) {
        // Same routing as put(String, int): MMKV when writable, otherwise the backup plus a
        // journal mark.
        if (this.mmkv != null && canWriteMmkv()) {
            try {
                this.mmkv.encode(key, value);
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.logError(e);
            }
        } else {
            loadBackup();
            this.backup.put(key, value);
            markEdited();
        }
        notifyListeners(key);
    }

    @Override
    public void put(@NonNull String key, float value) {
        if (this.mmkv != null && canWriteMmkv()) {
            try {
                this.mmkv.encode(key, value);
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.logError(e);
            }
        } else {
            loadBackup();
            this.backup.put(key, value);
            markEdited();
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
        if (this.mmkv != null && canWriteMmkv()) {
            try {
                this.mmkv.encode(key, value);
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.logError(e);
            }
        } else {
            loadBackup();
            this.backup.put(key, value);
            markEdited();
        }
        notifyListeners(key);
    }

    @Override
    public void put(@NonNull String key, boolean value) {
        if (this.mmkv != null && canWriteMmkv()) {
            try {
                this.mmkv.encode(key, value);
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.logError(e);
            }
        } else {
            loadBackup();
            this.backup.put(key, value);
            markEdited();
        }
        notifyListeners(key);
    }

    @Override
    public void put(@NonNull String key, Set<String> values) {
        // The set is handed to the chosen store as given, using the same routing and notification
        // as the other put overloads.
        if (this.mmkv != null && canWriteMmkv()) {
            try {
                this.mmkv.encode(key, values);
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.logError(e);
            }
        } else {
            loadBackup();
            this.backup.put(key, values);
            markEdited();
        }
        notifyListeners(key);
    }
}
