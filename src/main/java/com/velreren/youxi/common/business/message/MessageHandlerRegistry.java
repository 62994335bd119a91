package com.velreren.youxi.common.business.message;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The handlers of each message type, in the order they were registered. A handler registered
 * twice for one type is kept once.
 */
public class MessageHandlerRegistry {
    private static final SparseArray<List<MessageHandler>> HANDLERS = new SparseArray<>();

    public static synchronized void register(int type, MessageHandler handler) {
        List<MessageHandler> handlers = HANDLERS.get(type);
        if (handlers == null) {
            handlers = new ArrayList<>();
            HANDLERS.put(type, handlers);
        }
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /**
     * A copy, so handlers may register while a message is being handled.
     */
    public static synchronized List<MessageHandler> getHandlers(int type) {
        List<MessageHandler> handlers = HANDLERS.get(type);
        return handlers == null ? new ArrayList<>() : new ArrayList<>(handlers);
    }

    public static synchronized void clearAll() {
        HANDLERS.clear();
    }
}
