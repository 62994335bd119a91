/*
 * A process-wide static map from Integer keys to TracingEventListenerFactory instances. It is a
 * plain HashMap with no synchronization of its own.
 */
package com.velreren.qyapm.agent.android.registry;

import com.velreren.qyapm.agent.android.eventlistener.TracingEventListenerFactory;

import java.util.HashMap;
import java.util.Map;

public class CallListenerRegistry {
    public static Map<Integer, TracingEventListenerFactory> listeners = new HashMap<Integer, TracingEventListenerFactory>();
}
