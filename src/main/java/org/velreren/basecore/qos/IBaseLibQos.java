package org.velreren.basecore.qos;

import java.util.Map;

/** The host's quality reporting, that BaseLibQosProxy forwards to. */
public interface IBaseLibQos {

    boolean enableLogQos(int priority, String tag);

    void logQos(int priority, String tag, String msg, Throwable t, int count);

    void report(String plugin, Map<String, String> errors);
}
