/*
 * Keeps per-day event counters in a small file shared through file locks: each counter is a pair
 * of 8-byte slots, one holding a count and one holding the day index it belongs to. Every public
 * operation runs under the object's monitor, opens the file in "rws" mode, takes an exclusive
 * channel lock, reads or writes its slot pairs, then releases the lock and closes the file,
 * swallowing any error. init must succeed first; until then enabled is false and every method does
 * nothing or returns a default. A day index is the current epoch time divided by periodMillis, so
 * a count left from an earlier day reads as 0 and the next update restarts it at 1.
 */
package com.qualafen.crashreporter.core;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.Date;

/**
 * Persistent per-day counters, stored as pairs of 8-byte slots (a count and the day it belongs to) in a small file.
 */
class CrashCounterFile {
    /**
     * Single shared instance. The synchronized methods serialize threads in this process, and the
     * file lock serializes access with other processes that lock the same file.
     */
    private static final CrashCounterFile instance = new CrashCounterFile();
    /**
     * Set only by init, and only to initFile's result; while false no method touches the file.
     */
    private boolean enabled;
    private String filePath;
    /**
     * Length of one counting period, one day. Stored "timestamps" are epoch millis divided by this
     * value, not millis.
     */
    private long periodMillis;
    /**
     * Each slot holds one long, and slot n starts at byte n * slotSize, so slot 9 starts at byte
     * 72. Slot 0 is never read or written.
     */
    private int slotSize;
    private int slotCount;

    /**
     * Slot numbers of the pairs in use, written as (count, day): (4,1), (5,2), (6,3), (9,7),
     * (10,8), (13,11) and (14,12).
     */
    private int slot1;
    private int slot2;
    private int slot3;
    private int slot4;
    private int slot5;
    private int slot6;
    private int slot7;
    private int slot8;
    private int slot9;
    private int slot10;
    private int slot11;
    private int slot12;
    private int slot13;
    private int slot14;

    private CrashCounterFile() {
        enabled = false;
        filePath = null;
        periodMillis = 24 * 3600 * 1000L;
        slotSize = 8;
        slotCount = 15;

        // Slot indexes in the file; each counter pairs a data slot with a timestamp slot
        slot1 = 1;
        slot2 = 2;
        slot3 = 3;
        slot4 = 4;
        slot5 = 5;
        slot6 = 6;
        slot7 = 7;
        slot8 = 8;
        slot9 = 9;
        slot10 = 10;
        slot11 = 11;
        slot12 = 12;
        slot13 = 13;
        slot14 = 14;
    }

    // Must be called with an open and locked RandomAccessFile
    private void updateSlotPair(RandomAccessFile randomAccessFile, int slotDataNo, int slotTstampNo, long nowMillis) throws IOException {
        // Compares the stored day with today. A zeroed pair stores day 0, which never equals a
        // current day index, so the first update on a fresh file writes a count of 1.
        randomAccessFile.seek(slotSize * slotTstampNo);
        long tstamp = randomAccessFile.readLong();
        if (nowMillis == tstamp) {
            // if it's the same day then add one
            randomAccessFile.seek(slotDataNo * slotSize);
            long data = randomAccessFile.readLong();
            data += 1;
            randomAccessFile.seek(slotDataNo * slotSize);
            randomAccessFile.writeLong(data);
        } else {
            // it's a new day, store it in this pair and start the count at one
            randomAccessFile.seek(slotTstampNo * slotSize);
            randomAccessFile.writeLong(nowMillis);
            randomAccessFile.seek(slotDataNo * slotSize);
            randomAccessFile.writeLong(1L);
        }
    }

    private synchronized void updateCounter(int slotDataNo, int slotTstampNo) {
        if (!enabled) {
            return;
        }
        RandomAccessFile randomAccessFile = null;
        FileLock fileLock = null;
        try {
            // Despite the name this is a day index: 1_700_000_000_000 / 86_400_000 gives 19675.
            long nowMillis = (new Date()).getTime() / periodMillis;

            // Mode "rws" writes content and metadata to storage on every write. lock() blocks
            // until this process holds the exclusive lock on the whole file.
            randomAccessFile = new RandomAccessFile(filePath, "rws");
            fileLock = randomAccessFile.getChannel().lock();

            updateSlotPair(randomAccessFile, slotDataNo, slotTstampNo, nowMillis);
        } catch (Exception ignored) {
        } finally {
            // The lock is released before the file is closed, and a failure in either step is
            // ignored so the other step still runs.
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (Exception ignored) {
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Creates the directory and any missing parents. Returns true only if a directory exists at
     * the path afterwards, so an existing plain file at that path gives false.
     */
    private boolean ensureDirectory(String path) {
        File dir = new File(path);
        try {
            if (!dir.exists()) {
                dir.mkdirs();
                return dir.exists() && dir.isDirectory();
            } else {
                return dir.isDirectory();
            }
        } catch (Exception ignored) {
            return false;
        }
    }

    // Must be called with an open and locked RandomAccessFile
    private void clearSlotPair(RandomAccessFile randomAccessFile, int slotDataNo, int slotTstampNo) throws IOException {
        // Zeroing both slots makes the pair read as 0 on any later day, because day 0 never
        // matches today.
        randomAccessFile.seek(slotTstampNo * slotSize);
        randomAccessFile.writeLong(0L);
        randomAccessFile.seek(slotDataNo * slotSize);
        randomAccessFile.writeLong(0L);
    }

    /**
     * Always zeroes the (9,7) and (10,8) pairs. When clearBuffers is false it also adds one to
     * today's (13,11) and (14,12) pairs, all under the same lock.
     */
    private synchronized void persistCounters(boolean clearBuffers) {
        if (!enabled) {
            return;
        }
        RandomAccessFile randomAccessFile = null;
        FileLock fileLock = null;
        try {
            long nowMillis = (new Date()).getTime() / periodMillis;

            randomAccessFile = new RandomAccessFile(filePath, "rws");
            fileLock = randomAccessFile.getChannel().lock();

            // reset the counters in slots 9 and 10
            clearSlotPair(randomAccessFile, slot9, slot7);
            clearSlotPair(randomAccessFile, slot10, slot8);

            // count this call in slots 13 and 14 unless only resetting
            if (!clearBuffers) {
                updateSlotPair(randomAccessFile, slot13, slot11, nowMillis);
                updateSlotPair(randomAccessFile, slot14, slot12, nowMillis);
            }
        } catch (Exception ignored) {
        } finally {
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (Exception ignored) {
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The counter file is info.xcrash inside path. An existing file of at least 120 bytes is left
     * as it is, while a new or shorter file is overwritten with 120 zero bytes.
     */
    private boolean initFile(String path) {
        if (!ensureDirectory(path)) {
            return false;
        }
        filePath = path + "/info.xcrash";
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                if (!file.createNewFile() || !file.exists()) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // 15 slots * 8 bytes = 120 bytes, the size that covers slot 14.
        if (file.length() >= slotCount * slotSize) {
            return true;
        }
        DataOutputStream dataOutputStream = null;
        try {
            byte[] anArrayOfBytes = new byte[slotCount * slotSize];
            Arrays.fill(anArrayOfBytes, (byte) 0);
            // Opening with append set to false truncates the file before the zeros are written.
            // The lock taken here ends when the stream closes in finally.
            FileOutputStream fileOutputStream = new FileOutputStream(file, false);
            dataOutputStream = new DataOutputStream(fileOutputStream);
            fileOutputStream.getChannel().lock();
            dataOutputStream.write(anArrayOfBytes);
            dataOutputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    // Must be called with an open and locked RandomAccessFile, a random access seek is performed to retrieve the data
    private long readSlotPair(RandomAccessFile randomAccessFile, int slotDataNo, int slotTstampNo, long nowMillis) throws IOException {
        // Returns the stored count only when the stored day equals today; otherwise it returns 0
        // and writes nothing.
        randomAccessFile.seek(slotTstampNo * slotSize);
        long tstamp = randomAccessFile.readLong();
        if (nowMillis == tstamp) {
            // same day
            randomAccessFile.seek(slotDataNo * slotSize);
            return randomAccessFile.readLong();
        } else {
            return 0L;
        }
    }

    private synchronized int readCounter(int slotDataNo, int slotTstampNo) {
        if (!enabled) {
            return 0;
        }
        RandomAccessFile randomAccessFile = null;
        FileLock fileLock = null;
        try {
            long nowMillis = (new Date()).getTime() / periodMillis;

            randomAccessFile = new RandomAccessFile(filePath, "rws");
            fileLock = randomAccessFile.getChannel().lock();

            // The long count is narrowed to int.
            return (int)readSlotPair(randomAccessFile, slotDataNo, slotTstampNo, nowMillis);
        } catch (Exception ignored) {
            // Any failure while opening, locking or reading is reported as a count of 1, not 0.
            return 1;
        } finally {
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (Exception ignored) {
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Returns the eagerly created instance; init must succeed before any counter method does work.
     */
    static CrashCounterFile getInstance() {
        return instance;
    }

    /**
     * Each record method increments one pair for today. The pairs written by C and E, (9,7) and
     * (10,8), are also zeroed by persistCounters.
     */
    void recordEventA() {
        updateCounter(slot6, slot3);
    }

    void recordEventB() {
        updateCounter(slot4, slot1);
    }

    void recordEventC() {
        updateCounter(slot9, slot7);
    }

    void recordEventD() {
        updateCounter(slot5, slot2);
    }

    void recordEventE() {
        updateCounter(slot10, slot8);
    }

    /**
     * Zeroes the (13,11) and (14,12) pairs, the ones saveCounters increments. No day index is
     * needed because it only writes zeros.
     */
    synchronized void resetStartupSlots() {
        if (!enabled) {
            return;
        }
        RandomAccessFile randomAccessFile = null;
        FileLock fileLock = null;
        try {
            randomAccessFile = new RandomAccessFile(filePath, "rws");
            fileLock = randomAccessFile.getChannel().lock();

            // reset the counters in slots 13 and 14
            clearSlotPair(randomAccessFile, slot13, slot11);
            clearSlotPair(randomAccessFile, slot14, slot12);
        } catch (Exception ignored) {
        } finally {
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (Exception ignored) {
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Clears the (9,7) and (10,8) pairs and counts today's call in the (13,11) and (14,12) pairs.
     */
    void saveCounters() {
        persistCounters(false);
    }

    /**
     * Only clears the (9,7) and (10,8) pairs.
     */
    void saveAndClear() {
        persistCounters(true);
    }

    /**
     * Each getter reads the same pair that the matching record method writes, giving 0 if that
     * pair was last written on another day.
     */
    int getCounterA() {
        return readCounter(slot6, slot3);
    }

    int getCounterB() {
        return readCounter(slot4, slot1);
    }

    /**
     * Reads six pairs in one locked pass so they all use the same day index. The (6,3) pair is not
     * part of the snapshot. When disabled or on error it returns a newly constructed
     * CrashReporterConfig.
     */
    synchronized CrashReporterConfig loadSnapshot() {
        if (!enabled) {
            return new CrashReporterConfig();
        }
        RandomAccessFile randomAccessFile = null;
        FileLock fileLock = null;
        try {
            long nowMillis = (new Date()).getTime() / periodMillis;

            randomAccessFile = new RandomAccessFile(filePath, "rws");
            fileLock = randomAccessFile.getChannel().lock();

            CrashReporterConfig snapshot = new CrashReporterConfig();
            snapshot.slot4Count = (int) readSlotPair(randomAccessFile, slot4, slot1, nowMillis);
            snapshot.slot5Count = (int) readSlotPair(randomAccessFile, slot5, slot2, nowMillis);
            snapshot.slot9Count = (int) readSlotPair(randomAccessFile, slot9, slot7, nowMillis);
            snapshot.slot10Count = (int) readSlotPair(randomAccessFile, slot10, slot8, nowMillis);
            snapshot.slot13Count = (int) readSlotPair(randomAccessFile, slot13, slot11, nowMillis);
            snapshot.slot14Count = (int) readSlotPair(randomAccessFile, slot14, slot12, nowMillis);
            return snapshot;
        } catch (Exception ignored) {
            return new CrashReporterConfig();
        } finally {
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (Exception ignored) {
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    int getCounterD() {
        return readCounter(slot5, slot2);
    }

    /**
     * The first successful call fixes the path, and later calls return at once even with a
     * different path. If initFile fails, enabled stays false and a later call can try again.
     */
    void init(String path) {
        if (enabled) {
            return;
        }
        try {
            enabled = initFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
