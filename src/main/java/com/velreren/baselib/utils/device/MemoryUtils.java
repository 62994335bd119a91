package com.velreren.baselib.utils.device;

import java.io.IOException;
import java.util.List;

public class MemoryUtils {

    /** Total memory in kB, from /proc/meminfo; 0 when it can't be read. */
    public static long getTotalMemory() {
        try {
            List<String> lines = CpuUtils.readFileLines("/proc/meminfo");
            for (String line : lines) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // not readable
        }
        return 0;
    }
}
