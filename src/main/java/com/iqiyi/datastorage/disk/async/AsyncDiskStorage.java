/*
 * Buffers key/value writes and removals for one module in memory and flushes them in batches to
 * the shared SQLite accessor on a background HandlerThread. Each put or remove, under a lock,
 * keeps only the latest pending operation for its key and schedules one delayed commit message if
 * none is queued. The commit handler takes the pending lists under the lock, then writes inserts
 * and deletes outside it. Reads are posted to the same handler, check pending changes before the
 * database, and deliver their result on the main thread.
 */
package com.iqiyi.datastorage.disk.async;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.datastorage.disk.DiskDataStorage;
import com.iqiyi.datastorage.disk.db.LocalDataAccessor;
import com.iqiyi.datastorage.disk.db.PendingChanges;
import com.iqiyi.datastorage.disk.db.ResultCallback;
import com.iqiyi.datastorage.disk.db.SqliteDataAccessor;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Handle Database task in child Thread
 **/
public class AsyncDiskStorage implements DiskDataStorage {

    /**
     * Read callbacks are delivered on the main thread through this handler.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Static, so every instance shares one worker thread and the commits and reads of all modules
     * run one after another on its looper.
     */
    private static volatile HandlerThread workerThread;

    private final long delayMillis = 100L;

    private String module;
    private LocalDataAccessor accessor;
    // in mem
    private PendingChanges pendingPuts = new PendingChanges();
    private PendingChanges pendingRemoves = new PendingChanges();
    /**
     * Mirrors the keys of pendingRemoves so ReadTask can tell with one lookup that a key must read
     * as null without touching the database.
     */
    private final Set<String> pendingRemoveKeys = new HashSet<>();

    private CommitHandler commitHandler;
    private final int commitWhat = 4645;
    private final Object lock = new Object();

    @SuppressLint("HandlerLeak")
    class CommitHandler extends Handler {

        private PendingChanges puts = new PendingChanges();
        private PendingChanges removes = new PendingChanges();
        private CountDownLatch latch;

        private CommitHandler(Looper looper) {
            super(looper);
        }

        /**
         * Blocks until the commit started by the latest handleMessage has counted down, and
         * returns at once if no commit has run on this handler or the last one has finished.
         */
        private void awaitLatch() {
            if (latch != null) {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void commitPending() {
            synchronized (lock) {
                // The handler's lists take over the pending chains, and clearing the pending lists
                // afterwards leaves those nodes owned only by puts and removes. Any queued commit
                // is dropped because everything it would write has just been taken.
                pendingPuts.transferTo(puts);
                pendingRemoves.transferTo(removes);
                pendingPuts.clear();
                pendingRemoves.clear();
                pendingRemoveKeys.clear();

                CommitHandler.this.removeMessages(commitWhat);
            }
            // Writes run outside the lock, so put and remove callers never wait on disk I/O. A key
            // sits in at most one of the two lists, so doing inserts before deletes changes no
            // key's outcome.
            accessor.insetOrUpdate(module, puts);
            accessor.delete(module, removes);
            puts.clear();
            removes.clear();
        }

        @SuppressLint("NewThreadDirectly")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == commitWhat) {
                try {
                    // The latch is created before committing and counted down in finally, so
                    // finishCommit is released even if the write throws.
                    latch = new CountDownLatch(1);
                    commitPending();
                } finally {
                    latch.countDown();
                }
            }
        }
    }

    public AsyncDiskStorage(String module) {
        this.module = module;
        accessor = SqliteDataAccessor.getInstance();

        // The worker thread must exist before the handler binds to its looper, and getLooper waits
        // until that thread has prepared it.
        ensureWorkerThread();
        commitHandler = new CommitHandler(workerThread.getLooper());
    }

    private void removeInternal(String key) {
        synchronized (lock) {
            pendingPuts.removeKey(key);
            pendingRemoves.removeKey(key);
            pendingRemoves.add(key, null);
            pendingRemoveKeys.add(key);
            scheduleCommit();
        }
    }

    private void putInternal(String key, String json) {
        synchronized (lock) {
            // keep only the latest pending operation for this key
            pendingPuts.removeKey(key);
            pendingRemoves.removeKey(key);
            pendingPuts.add(key, json);
            pendingRemoveKeys.remove(key);
            scheduleCommit();
        }
    }

    private void scheduleCommit() {
        // Only the first change after a commit sends a message, so puts at 0, 30 and 60 ms all go
        // out in the commit that fires at 100 ms.
        if (!commitHandler.hasMessages(commitWhat)) {
            commitHandler.sendEmptyMessageDelayed(commitWhat, delayMillis);
        }
    }

    private void ensureWorkerThread() {
        if (workerThread == null) {
            synchronized (AsyncDiskStorage.class) {
                if (workerThread == null) {
                    workerThread = new HandlerThread("DataStorage-Thread");
                    workerThread.start();
                }
            }
        }
    }

    // DiskDataStorage
    @Override
    public void finishCommit() {
        // Waits for a running commit. If a commit is still queued, it is cancelled and sent at
        // once to a new handler bound to the main looper. That handler replaces commitHandler, so
        // this instance's later reads and commits also use the main looper.
        commitHandler.awaitLatch();
        if (commitHandler.hasMessages(commitWhat)) {
            commitHandler.removeMessages(commitWhat);
            commitHandler = new CommitHandler(Looper.getMainLooper());
            commitHandler.sendEmptyMessage(commitWhat);
        }
    }

    @Override
    public void get(final String key, final ResultCallback callback) {
        commitHandler.post(new ReadTask(key, callback));
    }

    @Override
    public void persist(final String key, final String json) {
        // A null value is stored as a removal of the key; an empty one is kept as a value.
        if (json == null) {
            removeInternal(key);
        } else {
            putInternal(key, json);
        }
    }

    @Override
    public void remove(final String key) {
        removeInternal(key);
    }

    class ReadTask implements Runnable {
        private String key;
        private String result;
        private ResultCallback callback;

        private ReadTask(String key, ResultCallback callback) {
            this.key = key;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean removed;
            synchronized (lock) {
                removed = pendingRemoveKeys.contains(key);
                // A pending removal wins and yields null. Otherwise the newest pending put is
                // used.
                result = removed ? null : pendingPuts.findValue(key);
            }
            // The database is asked only when nothing is pending for the key.
            if (result == null && !removed) {
                result = accessor.get(module, key);
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
