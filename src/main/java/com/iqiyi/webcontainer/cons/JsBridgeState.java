/*
 * Process-wide mutable bridge state kept in static fields, some behind getters and setters and
 * some exposed directly; values persist until a caller changes them.
 */
package com.iqiyi.webcontainer.cons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class JsBridgeState {
    private static boolean bridgeEnabled;
    private static String currentTag = "";
    /**
     * Neither prefix has a setter, so JsBridgeActions always joins "JSBRIDGE_" or
     * "JSBRIDGE_ACTION_ID_" to its suffixes.
     */
    private static String bridgePrefix = "JSBRIDGE_";
    private static String actionIdPrefix = "JSBRIDGE_ACTION_ID_";

    public static String getCurrentTag() {return currentTag;}

    public static boolean isBridgeEnabled() {
        return bridgeEnabled;
    }

    public static String getActionIdPrefix() {
        return actionIdPrefix;
    }

    public static String getBridgePrefix() {
        return bridgePrefix;
    }

    /**
     * Returns null until setPendingSet is called, since pendingSet has no initializer.
     */
    public static Set<String> getPendingSet() {return pendingSet;}

    public static void setCurrentTag(String tag) {currentTag = tag;}
    public static void setBridgeEnabled(boolean enabled) {
        bridgeEnabled = enabled;
    }
    public static void setPendingSet(Set<String> set) {pendingSet = set;}

    public static List<String> pendingList = new ArrayList<>();
    private static Set<String> pendingSet;

    /**
     * Public and not final, so any code can reassign these status values.
     */
    public static int STATUS_NONE = -1;
    public static int STATUS_OK = 0;
    public static int STATUS_FIRST = 1;
    public static int STATUS_SECOND = 2;
    public static int STATUS_THIRD = 3;

    /**
     * Wrapped as synchronized lists, unlike pendingList; single calls lock, but iterating one
     * still needs a synchronized block on the list itself.
     */
    public static List<String> pendingCallbacks = Collections.synchronizedList(new ArrayList<>());
    public static List<String> finishedCallbacks = Collections.synchronizedList(new ArrayList<>());
    public static List<String> cancelledCallbacks = Collections.synchronizedList(new ArrayList<>());
}
