package com.velreren.baselib.utils;

import org.velreren.basecore.utils.CommonInteractUtils;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports errors of pages and components. The last pages opened are kept and go with each report.
 */
public class InteractTool {

    private static final int KEPT_PAGES = 5;
    private static final ArrayDeque<String> sPages = new ArrayDeque<>();

    public static void recordPageUrl(String url) {
        if (url == null) {
            return;
        }
        synchronized (sPages) {
            sPages.addLast(url);
            while (sPages.size() > KEPT_PAGES) {
                sPages.removeFirst();
            }
        }
    }

    public static void reportException(Throwable t, String where) {
        CommonInteractUtils.reportException(t, "interact", where, "3", pages());
    }

    /** An error of a web page's script: its message, stack and where it happened. */
    public static void reportError(String msg, String stack, String where) {
        Map<String, String> extra = pages();
        extra.put("stack", String.valueOf(stack));
        CommonInteractUtils.reportException(new Exception(msg), "js", where, "3", extra);
    }

    public static void reportJsError(String msg, String stack, String where) {
        reportError(msg, stack, where);
    }

    private static Map<String, String> pages() {
        Map<String, String> extra = new HashMap<>();
        synchronized (sPages) {
            extra.put("pages", sPages.toString());
        }
        return extra;
    }
}
