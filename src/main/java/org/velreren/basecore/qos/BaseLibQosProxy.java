/*
 * Static forwarder from library code to a single IBaseLibQos set through setQos. Until one is set,
 * isLogEnabled returns false and the logging and reporting calls do nothing.
 */
package org.velreren.basecore.qos;

import java.util.Map;

public class BaseLibQosProxy {
    /**
     * Replaced on each setQos call; null turns forwarding off.
     */
    private static IBaseLibQos qos;
    
    public static boolean isLogEnabled(int priority, String tag) {
        if (qos != null) {
            return qos.enableLogQos(priority, tag);
        }
        return false;
    }
    
    public static void setQos(IBaseLibQos i) {
        qos = i;
    }
    
    public static void logQos(int priority, String tag, String msg, Throwable t, int count) {
        if (qos != null) {
            qos.logQos(priority, tag, msg, t, count);
        }
    }
    
    public static void report(String plugin, Map<String, String> errors) {
        if (qos != null) {
            qos.report(plugin, errors);
        }
    }
}
