/*
 * Lets producers finishing on different threads report success one at a time to Fresco's request
 * logging; only this callback is serialized, the others are inherited unchanged.
 */
package org.velreren.basecore.imageloader.statistics;

import com.facebook.imagepipeline.listener.RequestLoggingListener;

import java.util.Map;

/**
 * onProducerFinishWithSuccess 在本对象的锁上同步执行，再调用父类实现
 */
public class SyncRequestLoggingListener extends RequestLoggingListener {

    @Override
    synchronized public void onProducerFinishWithSuccess(
            String requestId,
            String producerName,
            Map<String, String> extraMap) {

        super.onProducerFinishWithSuccess(requestId, producerName, extraMap);
    }
}
