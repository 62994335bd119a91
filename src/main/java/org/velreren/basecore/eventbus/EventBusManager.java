/*
 * Builds one greenrobot EventBus on first use from a builder plus the subscriber indexes collected
 * so far. It wraps each bus call so that exceptions are printed rather than thrown. Indexes must
 * be added before the first getEventBus call; any post, register or sticky call triggers that
 * call. Indexes added later are stored but never reach the bus. Null subscribers are ignored.
 */
package org.velreren.basecore.eventbus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class EventBusManager  {
    private static volatile EventBusManager instance;
    private volatile EventBus eventBus;
    private EventBusBuilder busBuilder;
    /**
     * Keyed by name, so adding an index under an existing key replaces the earlier one.
     */
    private Map<String, SubscriberInfoIndex> indexes;
    private final Logger logger;

    private EventBusManager(){
        // Leaves generated-index lookup enabled, so the built bus can use the indexes added in
        // getEventBus.
        busBuilder = EventBus.builder().ignoreGeneratedIndex(false);
        indexes = new ConcurrentHashMap<>(50);
        logger = Logger.Default.get();
    }

    public static EventBusManager getInstance(){
        if(instance == null){
            synchronized (EventBusManager.class) {
                if(instance == null){
                    instance = new EventBusManager();
                }
            }
        }
        return instance;
    }

	/** 添加注册的Subscriber索引 */
    public void addIndex(SubscriberInfoIndex index){
        // Uses the class's full name as the key, so two instances of the same index class replace
        // each other.
        putIndex(index,index.getClass().getName());
    }

	/**
     * @param index 实现{@link SubscriberInfoIndex}的实例
     * @param key 可以使用实现{@link SubscriberInfoIndex}的类全名
     */
    public void putIndex(SubscriberInfoIndex index,String key){
        if ( index == null || key == null) {
            return;
        }

        indexes.put(key,index);
    }

    public EventBus getEventBus(){
        if(eventBus == null){
            synchronized (this) {
                if(eventBus == null){
                    // Runs once under this object's monitor, so the builder gets each index
                    // exactly one time before build.
                    for (SubscriberInfoIndex value : indexes.values()) {
                        busBuilder.addIndex(value);
                    }
                    if(indexes.isEmpty()){
                        // The bus is still built without indexes; only a warning is logged.
                        logger.log(Level.WARNING, "Could not add subscribe index, index size is 0");
                    }
                    eventBus = busBuilder.build();
                }
            }
        }
        return eventBus;
    }

    public boolean isRegistered(Object subscriber){
        if ( subscriber == null) {
            // Null, and any failure below, count as registered, so register skips the subscriber
            // while unregister goes on to try it.
            return true;
        }
        try {
            return getEventBus().isRegistered(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void post(Object event) {
        try {
            getEventBus().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postSticky(Object event){
        try {
           // The bus keeps the event as sticky until removeStickyEvent or removeAllStickyEvents
           // clears it.
           getEventBus().postSticky(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void register(Object subscriber){
        if ( subscriber == null) {
            return;
        }

        // Skips subscribers that are already registered, so a repeated register call does nothing.
        if(!isRegistered(subscriber)){
            try {
                getEventBus().register(subscriber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /** 移除所有的事件 */
    public void removeAllStickyEvents(){
        try {
            getEventBus().removeAllStickyEvents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 移除指定的事件 */
    public void removeStickyEvent(Object object){
        try {
            getEventBus().removeStickyEvent(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister(Object subscriber){
        if ( subscriber == null) {
            return;
        }

        // Only registered subscribers are passed to the bus, so unregistering an unknown object
        // does nothing.
        if(isRegistered(subscriber)){
            try {
                getEventBus().unregister(subscriber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
