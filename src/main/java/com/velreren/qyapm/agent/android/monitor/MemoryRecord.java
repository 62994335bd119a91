/*
 * Holds a name, a label, an xleak Monitor.Type and a MemoryInfo together; the values are set once
 * by the package-private constructor and exposed only through getters.
 */
package com.velreren.qyapm.agent.android.monitor;

import xleak.lib.common.MemoryInfo;
import xleak.lib.monitor.Monitor;

public class MemoryRecord {
    private String name = null;
    private String label = null;
    private Monitor.Type type = null;
    private MemoryInfo memoryInfo = null;

    /**
     * The parameter order differs from the field order: type comes before label.
     */
    MemoryRecord(String name, Monitor.Type type, String label, MemoryInfo memoryInfo) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.memoryInfo = memoryInfo;
    }

    public MemoryInfo getMemoryInfo() {
        return memoryInfo;
    }

    public String getLabel() {
        return label;
    }

    public Monitor.Type getType() {
        return type;
    }

    public String getName() {
        return name;
    }

}
