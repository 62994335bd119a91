/*
 * Stand-in for the memory-leak library's trigger callback (the maker's own library, not fetched).
 * Called members only.
 */
package xleak.lib.listener;

import xleak.lib.common.MemoryInfo;
import xleak.lib.monitor.Monitor;

public interface MonitorTriggerListener {
    void onTrigger(Monitor.Type type, Object summary, MemoryInfo memoryInfo);
}
