/*
 * Keeps, for each slot index, a source object and queues of copies made from it, so acquire can
 * hand out a prepared copy instead of calling copyOf. When queued copies run low, acquire posts a
 * refill task to a shared handler. The refill in fillPool and the source update in refresh both
 * run under the cache's lock. A source is replaced, and its queues dropped, only when its
 * timestamp changes, and a refill whose timestamp no longer matches does nothing.
 */
package com.velreren.copyablecache;

import androidx.annotation.NonNull;

import com.velreren.qyui.util.IHandler;
import com.velreren.qyui.util.thread.ThreadHelper;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CopyableCache<C extends Copyable<V>, V> {

    private static final String TAG = "Cache";
    private static final float LOAD_FACTOR = 0.75f;
    private static final int INITIAL_POOL_SIZE = 6;
    private static final int MIN_CAPACITY = 4;
    private float loadFactor;
    /**
     * Per index, leftover copies moved aside during a refill; acquire drains these before the free
     * queue.
     */
    private final ConcurrentLinkedQueue<V>[] usedQueues;
    /**
     * Per index, freshly made copies, topped up to the slot capacity by fillPool.
     */
    private final ConcurrentLinkedQueue<V>[] freeQueues;
    private final Object[] objects;
    private final CacheSlot[] slots;
    /**
     * Static, so every cache instance posts its fill tasks to the same handler.
     */
    private static IHandler HANDLER = ThreadHelper.INSTANCE.obtainHandler(TAG);

    /**
     * @param slotCount will create cache size of slotCount
     */
    public CopyableCache(int slotCount) {
        this(LOAD_FACTOR, slotCount);
    }

    private static final class CacheSlot {
        /**
         * Set when scheduleFill posts a fill and cleared when that task ends; scheduleFill skips
         * posting while it is set.
         */
        volatile boolean busy;
        final int capacity;

        CacheSlot(int capacity) {
            // Capacities below MIN_CAPACITY are raised to it: 2 becomes 4.
            this.capacity = capacity < MIN_CAPACITY ? MIN_CAPACITY : capacity;
        }
    }

    public CopyableCache(float loadFactor, int slotCount) {
        this.loadFactor = loadFactor;
        slots = new CacheSlot[slotCount];
        objects = new Object[slotCount];
        //noinspection unchecked
        freeQueues = new ConcurrentLinkedQueue[slotCount];
        //noinspection unchecked
        usedQueues = new ConcurrentLinkedQueue[slotCount];
    }

    private static class CopyTask<T extends Copyable<V>, V> implements Runnable {
        /**
         * Static, so one task pool is shared by all caches; obtain reads it inside a lock on the
         * pool.
         */
        private static final ArrayDeque<CopyTask> POOL = new ArrayDeque<>(INITIAL_POOL_SIZE);
        private CopyableCache<T, V> cache;
        private CacheSlot slot;
        private T copyable;
        private int index = -1;

        public static void clearPool() {
            if (POOL != null) POOL.clear();
        }

        @NonNull
        public static CopyTask obtain() {
            CopyTask task;
            synchronized (POOL) {
                if (!POOL.isEmpty() && (task = POOL.poll()) != null) {
                    return task;
                }
            }
            return new CopyTask();
        }

        public void init(CopyableCache<T, V> cache, int index, T copyable, CacheSlot slot) {
            this.cache = cache;
            this.index = index;
            this.copyable = copyable;
            this.slot = slot;
        }

        @Override
        public void run() {
            try {
                cache.fillPool(index, copyable);
            } catch (Throwable t) {
                // busy is cleared on failure too, so the slot can be scheduled again.
                if (slot != null) slot.busy = false;
                return;
            }
            if (slot == null) return;
            slot.busy = false;
        }
    }


    public void clear() {
        // Clearing slots drops configured capacities, so indexes fall back to MIN_CAPACITY until
        // setSlot runs again; the task pool is static and is emptied for all caches.
        if (objects != null) Arrays.fill(objects, null);
        if (usedQueues != null) Arrays.fill(usedQueues, null);
        if (freeQueues != null) Arrays.fill(freeQueues, null);
        if (slots != null) Arrays.fill(slots, null);
        CopyTask.clearPool();
    }


    @SuppressWarnings("unchecked")
    public static <T extends Copyable<V>, V> V duplicate(T copyable) {
        return copyable == null ? null : (V) copyable.copyOf();
    }

    @SuppressWarnings("all")
    @NonNull
    public final V acquire(int index) {
        // Leftover copies are served first; only when none remain is the free queue polled and a
        // refill considered.
        ConcurrentLinkedQueue<V> usedQueue = usedQueues[index];
        V v = usedQueue != null ? usedQueue.poll() : null;
        if (v == null) {
            ConcurrentLinkedQueue<V> freeQueue = freeQueues[index];
            if (freeQueue != null) {
                v = freeQueue.poll();
            }
            int freeSize = freeQueue == null || freeQueue.isEmpty() ? 0 : freeQueue.size();
            // freeSize is measured after the poll, so taking the last free copy reports 0.
            scheduleFill(index, freeSize);
        }
        // With both queues empty, the copy is made on the calling thread.
        return v != null ? v : duplicate((C) objects[index]);
    }

    public void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    private void postFill(int index, C copyable, CacheSlot slot) {
        CopyTask<C, V> task = CopyTask.obtain();
        task.init(this, index, copyable, slot);
        HANDLER.post(task);
    }

    /**
     * create CacheSlot
     *
     * @param index    CacheSlot position
     * @param capacity CacheSlot capacity
     */
    public void setSlot(int index, int capacity) {
        CacheSlot slot = new CacheSlot(capacity);
        // Replaces any slot at this index, discarding its busy flag; index must be below
        // slotCount.
        slots[index] = slot;
    }

    /**
     * Put data to cache
     *
     * @param index    position,which CacheSlot at
     * @param copyable data need to cache
     * @return a copy of copyable
     */
    public final V put(int index, C copyable) {
        V old = refresh(index, copyable);
        CacheSlot slot = slots[index];
        if (slot == null) {
            // Without a configured slot, a MIN_CAPACITY slot is made for this task only and not
            // stored.
            slot = new CacheSlot(MIN_CAPACITY);
        }
        // A fill is posted on every put, even when refresh kept the stored object.
        postFill(index, copyable, slot);
        return old;
    }

    /**
     * data of cache is copyable,update only when timestamp changes
     *
     * @param index    positon,which CacheSlot at
     * @param copyable data copyable
     */
    @SuppressWarnings("unchecked")
    public final synchronized V refresh(int index, C copyable) {
        // null input changes nothing and returns null.
        if (copyable == null) return null;
        C old = (C) objects[index];
        // The stored object is replaced, and its queued copies dropped, only when the timestamp
        // changes. Either way a new copy of the given object is returned.
        if (old == null || old.getTimeStamp() != copyable.getTimeStamp()) {
            objects[index] = copyable;
            usedQueues[index] = null;
            freeQueues[index] = null;
        }
        return duplicate(copyable);
    }

    @SuppressWarnings("all")
    private synchronized void fillPool(int index, C copyable) {
        CacheSlot slot = slots[index];
        int capacity = slot != null ? slot.capacity : MIN_CAPACITY;
        if (copyable == null) return;
        C current = (C) objects[index];
        // A task for an object that refresh has since replaced does nothing.
        if (current != null && current.getTimeStamp() != copyable.getTimeStamp()) return;
        ConcurrentLinkedQueue<V> freeQueue = freeQueues[index];
        ConcurrentLinkedQueue<V> usedQueue = usedQueues[index];
        freeQueue = freeQueue == null ? new ConcurrentLinkedQueue<V>() : freeQueue;
        usedQueue = usedQueue == null ? new ConcurrentLinkedQueue<V>() : usedQueue;
        // leftover copies move to the used queue, the other queue gets refilled
        if (!freeQueue.isEmpty()) {
            ConcurrentLinkedQueue<V> temp = freeQueue;
            freeQueue = usedQueue;
            usedQueue = temp;
        }
        usedQueues[index] = usedQueue;
        // Example: capacity 6, one used copy and two free copies: after the swap, used holds the
        // two and free holds the one, so five copies are added and free ends with six.
        if (!freeQueue.isEmpty()) {
            int freeSize = freeQueue.size();
            capacity = capacity - freeSize;
        }
        for (int i = 0; i < capacity; i++) {
            freeQueue.offer(duplicate(copyable));
        }
        freeQueues[index] = freeQueue;
    }

    private void scheduleFill(int index, final int freeQueueSize) {
        CacheSlot slot = slots[index];
        if (slot != null && slot.busy) return;
        // With capacity 8 and load factor 0.75, a fill is scheduled while fewer than 6 copies are
        // free; with no slot, while fewer than 3 are free.
        boolean schedule = slot == null ? freeQueueSize < MIN_CAPACITY * loadFactor :
                freeQueueSize < slot.capacity * loadFactor;
        if (schedule) {
            if (slot == null) {
                // This slot is not stored, so its busy flag does not hold off later scheduleFill
                // calls for the index.
                slot = new CacheSlot(MIN_CAPACITY);
            }
            if (!slot.busy) {
                slot.busy = true;
                // Fills from the currently stored source; if nothing was ever put at this index it
                // is null, and fillPool returns at once.
                C copyable = (C) objects[index];
                postFill(index, copyable, slot);
            }
        }
    }
}
