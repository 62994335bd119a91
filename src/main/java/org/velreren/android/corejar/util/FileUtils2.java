/*
 * File helpers that serialize writes and deletes per path with a ReentrantReadWriteLock taken from
 * a shared map. Each locking method calls getLock, holds the write lock around its file work, then
 * unlocks and calls releaseLock in a finally block, in that order. The two maps act as reference
 * counts, so a path's lock is dropped once no caller holds it. Locks are keyed by the exact path
 * string, so callers share a lock only when they pass the same spelling. fileLength and
 * closeQuietly take no lock.
 */
package org.velreren.android.corejar.util;

import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 文件操作Util类
 *
 */
public class FileUtils2 {

    /**
     * 对文件读写加锁(读写锁允许多个线程同时读取,只允许一个线程写入)
     */
    private static ConcurrentMap<String, ReentrantReadWriteLock> locks = new ConcurrentHashMap<>();

    /**
     * Number of callers that fetched a path's lock and have not yet released it.
     */
    private static ConcurrentMap<String, Integer> lockUsers = new ConcurrentHashMap<>();

    /**
     * Must be paired with exactly one releaseLock for the same path, or the count stays high and
     * the entry is never removed. Both maps change only while holding the monitor of locks, which
     * keeps count and lock consistent. Two threads on /a get counts 1 and 2 and share one lock;
     * after both release, the entry is gone and the next getLock creates a new lock.
     */
    private static ReentrantReadWriteLock getLock(String filePath) {
        synchronized (locks) {
            lockUsers.put(filePath, lockUsers.containsKey(filePath) ? lockUsers.get(filePath) + 1 : 1);
            if (locks.containsKey(filePath)) {
                return locks.get(filePath);
            } else {
                if (!locks.containsKey(filePath)) {
                    locks.put(filePath, new ReentrantReadWriteLock());
                }

            }
            return locks.get(filePath);
        }
    }

    /**
     * 删除文件
     *
     * @param file 删除的文件
     * @return true删除成功，false删除失败
     */
    public static boolean deleteFile(File file) {
        // A null file returns false before any lock is taken. A missing file also returns false,
        // and a SecurityException is logged and reported as false.
        boolean isSuccess = false;
        if (file == null) {
            return false;
        }
        final String filePath = file.getPath();
        ReentrantReadWriteLock rw = getLock(filePath);
        rw.writeLock().lock();
        try {
            if (file.exists())
                isSuccess = file.delete();
        } catch (SecurityException e) {
            ExceptionUtils.logException(e);
        } finally {
            // Unlock must come before releaseLock. If the entry were removed first, a new caller
            // could create a fresh lock and write while this thread still held the old one.
            rw.writeLock().unlock();
            releaseLock(filePath);
        }
        return isSuccess;
    }

    public static long fileLength(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return -1;
        }
        File f = new File(filepath);
        // Returns -1 for null or empty paths, missing paths and directories, so -1 cannot be
        // confused with an empty file's length of 0.
        if (f.exists() && f.isFile()) {
            return f.length();
        }
        return -1;
    }

    /**
     * A null argument is ignored. An IOException from close is logged and swallowed, while other
     * exceptions propagate.
     */
    public static void closeQuietly(Closeable obj) {
        if (obj != null) {
            try {
                obj.close();
            } catch (IOException e) {
                ExceptionUtils.logException(e);
            }
        }
    }

    /**
     * 将内容写入本地文件
     *
     * @param conent 写入的内容
     * @param path   写入的路径
     * @param append 是否追加到文件末尾
     */
    public static boolean writeString(String conent, String path, boolean append) {
        if (conent == null) {
            return false;
        }
        final String filePath = path;
        ReentrantReadWriteLock rw = getLock(filePath);
        FileWriter fileWriter = null;
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;
        try {
            rw.writeLock().lock();
            File writeFile = new File(path);
            File parentFile = writeFile.getParentFile();
            // Missing parent directories and the file itself are created first. Their boolean
            // results are not checked, so a failure surfaces as an IOException when the FileWriter
            // opens the file.
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!writeFile.exists()) {
                writeFile.createNewFile();
            }
            StringReader reader = new StringReader(conent);
            // FileWriter encodes with the platform default charset, and append false truncates an
            // existing file.
            fileWriter = new FileWriter(
                    writeFile, append);
            bufferedReader = new BufferedReader(reader);
            bufferedWriter = new BufferedWriter(fileWriter);
            // Copies in 4096-char chunks: 10000 chars are read as 4096, 4096 and 1808, then -1
            // ends the loop.
            char[] chars = new char[4096];
            int nRead = bufferedReader.read(chars);
            while ((nRead != -1)) {
                bufferedWriter.write(chars, 0, nRead);
                nRead = bufferedReader.read(chars);
            }
            bufferedWriter.flush();
            return true;
        } catch (IOException e) {
            // 写入失败时返回 false
        }
        finally {
            // Streams are closed before the lock is dropped, so no other writer opens the file
            // while this one is still open. The separate fileWriter close covers the case where
            // bufferedWriter was never created.
            closeQuietly(bufferedReader);
            closeQuietly(bufferedWriter);
            closeQuietly(fileWriter);
            rw.writeLock().unlock();
            releaseLock(filePath);
        }
        // Reached only when an IOException was caught; other exceptions propagate after the
        // finally block.
        return false;
    }

    /**
     * Drops a path's lock when no other caller has fetched it, so the map does not keep an entry for
     * every path ever used.
     */
    private static void releaseLock(final String filePath) {
        // A count above 1 is decremented, while a count of 1 or a missing count removes both
        // entries. A call for a path with no lock entry does nothing.
        synchronized (locks) {
            if (locks.containsKey(filePath)) {
                Integer users = lockUsers.get(filePath);
                if (users != null && users > 1) {
                    lockUsers.put(filePath, users - 1);
                } else {
                    lockUsers.remove(filePath);
                    locks.remove(filePath);
                }
            }
        }
    }
}
