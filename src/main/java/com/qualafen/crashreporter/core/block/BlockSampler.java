/*
 * Captures one thread's stack as text and turns it into a block report JSON tagged with btype 1.
 * Callers read the latest snapshot through getReport and getStackText. Both stay null until
 * collectStack has run, and each run replaces them.
 */
package com.qualafen.crashreporter.core.block;

import android.content.Context;

import com.qualafen.crashreporter.generic.CrashConfig;
import com.qualafen.crashreporter.utils.AppUtils;
import com.qualafen.crashreporter.utils.ReportUtils;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the watched thread's stack and builds a block report from it.
 */
class BlockSampler extends StackSampler {

    private static final String TAG = "BlockSampler";
    private Context context;
    private CrashConfig config;
    private String cmdLine;
    private Thread thread;
    private int stackDepth = 100;
    private String stackText;
    private JSONObject reportJson;

    String processName;

    private static final int DEFAULT_STACK_LIMIT = 100;
    private static final int DEFAULT_SAMPLE_RATE = 1;
    private static final LinkedHashMap<Long, String> recentStacks = new LinkedHashMap<>();

    public BlockSampler(Context context, String cmdLine, Thread t, CrashConfig config, ISamplerStrategy strategy) {
        this(context, cmdLine, t, DEFAULT_STACK_LIMIT, 0, config, strategy);
    }

    @Override
    protected void collectStack() {

        // The text holds a header with the command line and the thread's priority, id and state,
        // then one "at" line per frame and a trailing blank line.
        StringBuilder sb = new StringBuilder();
        sb.append("\nCmd line: " + cmdLine + "\n");
        sb.append("\"main\" prio=").append(thread.getPriority())
                .append(" tid=").append(thread.getId())
                .append(" " + thread.getState())
                .append("\n");

        for (StackTraceElement e : thread.getStackTrace()) {
            sb.append("at ").append(e.toString()).append("\n");
        }
        sb.append("\n");
        stackText = sb.toString();
        // The report is built from the whole stack text. stackText is kept separately so
        // BlockReportProvider can hash it for hourly dedup.
        reportJson = ReportUtils.buildBlockReport(context, stackText, cmdLine, config, 5);
        try {
            // A JSONException here is only printed, which leaves the report without btype.
            reportJson.put("btype", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getReport() {
        return reportJson;
    }

    public String getStackText() {
        return stackText;
    }

    public BlockSampler(Context context, String cmdLine, Thread thread, int stackDepth, long timerInterval, CrashConfig config, ISamplerStrategy strategy) {
        super(timerInterval);
        this.context = context;
        this.cmdLine = cmdLine;
        this.thread = thread;
        this.stackDepth = stackDepth;
        this.config = config;
        setStrategy(strategy);
        // processName holds the storage path returned by AppUtils.getStoragePath.
        processName = AppUtils.getStoragePath(this.context);
    }
}
