/*
 * Stand-in for the memory-leak library's low-memory callback (the maker's own library, not
 * fetched).
 */
package xleak.lib.listener;

import xleak.lib.common.MemoryInfo;

public interface LowMemoryListener {
    void onLowMemory(MemoryInfo memoryInfo);
}
