/*
 * Wraps an optional EventListener.Factory so that each OkHttp call gets a CompositeEventListener.
 * That listener feeds HttpEventListener and, when a delegate exists, the delegate's listener for
 * the same call.
 */
package com.velreren.qyapm.agent.android.eventlistener;

import okhttp3.Call;
import okhttp3.EventListener;

public class TracingEventListenerFactory implements EventListener.Factory {
    private EventListener.Factory delegate;

    public TracingEventListenerFactory(EventListener.Factory delegate) {
        this.delegate = delegate;
    }

    @Override
    public EventListener create(Call call) {
        if (delegate == null) {
            return new CompositeEventListener(null);
        }
        return new CompositeEventListener(delegate.create(call));
    }
}
