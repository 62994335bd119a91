package com.iqiyi.datastorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iqiyi.datastorage.disk.DiskBackupStorage;
import com.iqiyi.datastorage.disk.async.AsyncDiskStorage;
import com.iqiyi.datastorage.disk.db.SqliteDataAccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataStorageTest {

    @Test
    public void storesValuesAndReadsThemBack() throws Exception {
        DataStorageManager.init(RuntimeEnvironment.getApplication());
        DataStorage storage = DataStorageManager.getDataStorage("crew_test");
        storage.put("call", "07:00");
        storage.put("takes", 12);
        storage.put("wrapped", true);
        Set<String> units = new HashSet<>(Arrays.asList("A", "B"));
        storage.put("units", units);

        assertEquals("07:00", storage.getString("call", ""));
        assertEquals(12, storage.getInt("takes", 0));
        assertTrue(storage.getBoolean("wrapped", false));
        assertEquals(units, storage.getStringSet("units", null));
        assertEquals(3, storage.getInt("missing", 3));

        storage.removeValue("takes");
        assertFalse(storage.contains("takes"));

        // the values reach the key-value database in the background
        String stored = null;
        for (int i = 0; i < 100 && stored == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            stored = SqliteDataAccessor.getInstance().get("crew_test", "call");
        }
        assertEquals("07:00", stored);
    }

    @Test
    public void aRemovedKeyReadsAsGoneBeforeTheRemovalIsWritten() throws Exception {
        DataStorageManager.init(RuntimeEnvironment.getApplication());
        AsyncDiskStorage disk = new AsyncDiskStorage("crew_disk");
        disk.persist("call", "07:00");
        for (int i = 0; i < 100 && SqliteDataAccessor.getInstance().get("crew_disk", "call") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        disk.remove("call");
        String[] read = {"unread"};
        disk.get("call", value -> read[0] = value);
        for (int i = 0; i < 100 && "unread".equals(read[0]); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(read[0]);
    }

    @Test
    public void anEmptyStringIsStillThereAfterAReload() throws Exception {
        DataStorageManager.init(RuntimeEnvironment.getApplication());
        new DiskBackupStorage("crew_empty").put("note", "");
        for (int i = 0; i < 40 && SqliteDataAccessor.getInstance().get("crew_empty", "note") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        DataStorage reloaded = new DiskBackupStorage("crew_empty");
        assertTrue(reloaded.contains("note"));
        assertEquals("", reloaded.getString("note", "none"));
    }
}
