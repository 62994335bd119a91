/*
 * Record of one memory event holding a tag, a content text, a Monitor.Type and a MemoryInfo, each
 * set only by the constructor.
 */
package com.velreren.qyapm.agent.android.model;

import xleak.lib.common.MemoryInfo;
import xleak.lib.monitor.Monitor;

public class MemoryRecord extends ApmModel {

    private String tag = null;
    private String content = null;
    private Monitor.Type monitorType = null;
    private MemoryInfo memoryInfo = null;

    /**
     * The parameter order is tag, type, content, info; tag and content are both strings, so
     * swapping them still compiles.
     */
    public MemoryRecord(String t, Monitor.Type ty, String c, MemoryInfo info) {
        tag = t;
        content = c;
        monitorType = ty;
        memoryInfo = info;
    }

    public MemoryInfo getMemoryInfo() {
        return memoryInfo;
    }

    public String getContent() {
        return content;
    }

    public Monitor.Type getMonitorType() {
        return monitorType;
    }

    public String getTag() {
        return tag;
    }
}
