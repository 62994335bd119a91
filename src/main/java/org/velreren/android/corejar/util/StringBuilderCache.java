/*
 * Reuses one StringBuilder per instance: acquire clears and returns the same object on every call,
 * so a caller must finish with the text before the next acquire. The class has no synchronization
 * for use from several threads. When the buffer has grown past twenty times the initial capacity,
 * acquire trims it back before reuse.
 */
package org.velreren.android.corejar.util;

import java.util.HashMap;
import java.util.Map;

/**
 * StringBuilder 缓存池
 *
 */
public class StringBuilderCache {

    // StringBuilder 默认长度的20倍 为缓存的最大容量
    private final static int CAPACITY_MULTIPLIER = 20;
    // 是否需要调试性能
    private boolean enabled = false;
    /**
     * Static, so all instances share it; instances with the same tag add into one entry.
     */
    private static Map<String, DebugInfo> usageStats;
    // StringBuilder 的默认长度
    private int capacity;
    // 缓存的最大容量
    private int maxCapacity;
    // 复用的 StringBuilder
    private final StringBuilder buffer;

    //use to debug performance
    private String tag;

    public StringBuilderCache(int initialCapacity, String tag) {
        capacity = initialCapacity;
        maxCapacity = CAPACITY_MULTIPLIER * capacity;
        buffer = new StringBuilder(initialCapacity);
        this.tag = tag;
        if (enabled && usageStats == null) {
            usageStats = new HashMap<String, DebugInfo>();
        }
    }

    public StringBuilder acquire() {
        if (enabled) {
            DebugInfo debugInfo = usageStats.get(tag);
            if (debugInfo != null) {
                debugInfo.usageCount++;
                // Adds the length left by the previous use, measured before the reset below.
                debugInfo.length += buffer.length();
            } else {
                DebugInfo defaultDebugInfo = new DebugInfo();
                defaultDebugInfo.usageCount = 1;
                defaultDebugInfo.length = buffer.length();
                usageStats.put(tag, defaultDebugInfo);
            }
        }
        // With initialCapacity 64, maxCapacity is 1280. A buffer grown to capacity 2000 is cut to
        // length 64, and trimToSize then asks for a capacity near 64.
        if (buffer.capacity() > maxCapacity) {
            // 超出最大容量时收缩缓冲区
            buffer.setLength(capacity);
            buffer.trimToSize();
        }
        buffer.setLength(0);
        return buffer;
    }

    private static class DebugInfo {
        int usageCount;
        int length;

        @Override
        public String toString() {
            return "DebugInfo{len=" + length + ", usageCount=" + usageCount + '}';
        }
    }

}
