/*
 * Bounded FIFO that drops its oldest element when full and can optionally reject an element equal
 * to the last one accepted. getRecent renders the newest n elements, oldest first, as
 * newline-terminated text. Both public methods are synchronized on the instance, so the size
 * check, eviction and insert in offer act as one step.
 */
package com.velreren.qyapm.agent.android.utils;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 满足：
 * 1. 入队操作，满队时踢出最老元素
 * 2. 可配置入队去重
 */
public class BoundedQueue<T> {

    /**
     * The queued items
     */
    private ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<T>();


    /**
     * capacity
     */
    private int capacity = 16;

    /**
     * auto dedupe or not
     */
    private boolean dedupe = false;

    /**
     * 记录最后入队元素
     */
    private T last = null;

    /**
     * @param capacity 容量
     * @param dedupe   是否开启入队去重
     */
    public BoundedQueue(int capacity, boolean dedupe) {
        this.capacity = capacity;
        this.dedupe = dedupe;
    }

    /**
     * 默认不开启去重功能
     *
     * @param capacity 容量
     */
    public BoundedQueue(int capacity) {
        this.capacity = capacity;
        this.dedupe = false;
    }

    /**
     * 入队操作
     *
     * @param element 入队元素
     * @return 入队状态，true 正常入队， false 入队失败
     */
    public synchronized boolean offer(T element) {

        // Null elements are refused and reported as false.
        if (queue == null || element == null) {
            return false;
        }

        if (this.dedupe) {
            // Deduplication compares only with the most recently accepted element: offering A, B,
            // A accepts all three, while A, A rejects the second.
            if (!queue.isEmpty() && this.last != null && this.last.equals(element)) {
                return false;
            }
        }

        // With capacity 16 and 16 elements held, the 17th offer first removes the head, keeping
        // the size at 16.
        if (queue.size() + 1 > this.capacity) {
            queue.remove();
        }

        queue.add(element);
        this.last = element;
        return true;
    }

    /**
     * 获取当前最近n个元素
     *
     * @param n 指定提取元素个数
     * @return 如果元素不足, 则提取全部并返回
     */
    public synchronized String getRecent(int n) {
        StringBuilder sb = new StringBuilder();
        if (queue != null && !queue.isEmpty()) {
            if (n > 0) {
                int size = queue.size(), i = 0;
                // The queue iterates oldest to newest, so the first size-n elements are skipped:
                // size 5, n 2 skips indices 0 to 2 and appends the last two.
                if (n > size) n = size;
                for (T element : queue) {
                    if (i++ < (size - n)) continue;
                    if (element == null) continue;
                    sb.append(element.toString() + "\n");
                }
            } else {
                // n of zero or less returns every element.
                for (T element : queue) {
                    if (element == null) continue;
                    sb.append(element.toString() + "\n");
                }
            }
        }

        return sb.toString();
    }
}
