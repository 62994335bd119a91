/*
 * Keeps one process-wide IDeliverContext that DeliverHelper reads for the gray version. Setting
 * null only logs a warning, so getDeliverContext never returns null.
 */
package org.velreren.android.corejar.deliver;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 该类用于 Qos 投递 app端全局参数封装获取
 */
public class DeliverContextHolder {

    /**
     * The default reads DeliverHelper.huiduVersion on each call, so setHuiduVersion takes effect
     * without replacing this object.
     */
    private static volatile IDeliverContext deliverContext = new IDeliverContext() {
        @Override
        public String getHuiduVersion() {
            return DeliverHelper.huiduVersion;
        }
    };

    public static IDeliverContext getDeliverContext() {
        return deliverContext;
    }

    public static void setDeliverContext(IDeliverContext deliverContext) {
        if (deliverContext == null) {
            DebugLog.warn("Deliver", "deliverContext null");
            return;
        }
        DeliverContextHolder.deliverContext = deliverContext;
    }

}
