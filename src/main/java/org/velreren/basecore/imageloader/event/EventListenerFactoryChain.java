package org.velreren.basecore.imageloader.event;

import org.velreren.net.httpengine.eventlistener.EventListenerDispatcher;

/**
 * The image client's listener factory: every call gets one listener from each added factory, in
 * the order they were added, and each OkHttp event reaches all of them. No call metrics are kept.
 */
public class EventListenerFactoryChain extends EventListenerDispatcher {

    public EventListenerFactoryChain() {
        super(false);
    }
}
