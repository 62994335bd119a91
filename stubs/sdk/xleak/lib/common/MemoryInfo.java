/*
 * Stand-in for the memory-leak library's memory snapshot (the maker's own library, not fetched).
 * Called members only.
 */
package xleak.lib.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

public class MemoryInfo {
    public long totalMem;
    public long availMem;
    public int totalUsageRate;
    public long runtimeHeapTotalSize;
    public long runtimeHeapAllocatedSize;
    public int runtimeHeapUsageRate;
    public long nativeHeapAllocatedSize;

    /** The device's and this process's memory now. */
    public static MemoryInfo capture(Context context) {
        MemoryInfo info = new MemoryInfo();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            info.totalMem = mi.totalMem;
            info.availMem = mi.availMem;
            info.totalUsageRate = mi.totalMem > 0 ? (int) (100 * (mi.totalMem - mi.availMem) / mi.totalMem) : 0;
        }
        Runtime runtime = Runtime.getRuntime();
        info.runtimeHeapTotalSize = runtime.maxMemory();
        info.runtimeHeapAllocatedSize = runtime.totalMemory() - runtime.freeMemory();
        info.runtimeHeapUsageRate = (int) (100 * info.runtimeHeapAllocatedSize / Math.max(1, info.runtimeHeapTotalSize));
        info.nativeHeapAllocatedSize = Debug.getNativeHeapAllocatedSize();
        return info;
    }
}
