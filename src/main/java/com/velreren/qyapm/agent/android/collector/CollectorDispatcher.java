/*
 * Routes each collected monitoring object to the collector or router for its runtime type. That
 * collector or router then hands it to a deliverer, which builds and posts the report. The
 * dispatcher keeps no state and is a single type switch written as an instanceof chain.
 */
package com.velreren.qyapm.agent.android.collector;

import com.velreren.qyapm.agent.android.model.BizTraceBatchModel;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryBatch;
import com.velreren.qyapm.agent.android.model.CommandResponse;
import com.velreren.qyapm.agent.android.model.CommonModel;
import com.velreren.qyapm.agent.android.model.HttpModelList;
import com.velreren.qyapm.agent.android.model.HttpSummaryModel;
import com.velreren.qyapm.agent.android.monitor.FpsRecord;
import com.velreren.qyapm.agent.android.monitor.FrozenFrameStats;
import com.velreren.qyapm.agent.android.monitor.MemoryRecord;
import com.velreren.qyapm.agent.android.trace.PerformanceSample;

public class CollectorDispatcher {
    /**
     * Null input is dropped without logging, and so is any object whose type matches none of the
     * branches. Branches are tested top to bottom and the first match wins, so a class that is an
     * instance of two listed types goes to the earlier branch.
     */
    public static void dispatch(Object object) {
        if (object == null)
            return;

        if (object instanceof PerformanceSample) {
            TraceCollector.collect((PerformanceSample) object);
        } else if (object instanceof HttpModelList) {
            TraceModelRouter.route((HttpModelList) object);
        } else if (object instanceof FpsRecord) {
            FpsTraceCollector.collect((FpsRecord) object);
        } else if (object instanceof FrozenFrameStats) {
            FrozenFrameCollector.collect((FrozenFrameStats) object);
        } else if (object instanceof CommandResponse) {
            ModelRouter.route((CommandResponse) object);
        } else if (object instanceof MemoryRecord) {
            MonitorRouter.route((MemoryRecord) object);
        } else if (object instanceof HttpSummaryModel) {
            HttpSummaryRouter.route((HttpSummaryModel) object);
        } else if (object instanceof BizTraceBatchModel) {
            ModelDeliverRouter.deliverBizTrace((BizTraceBatchModel) object);
        } else if (object instanceof BizTraceSummaryBatch) {
            ModelDeliverRouter.deliverBizTraceSummary((BizTraceSummaryBatch) object);
        } else if (object instanceof CommonModel) {
            CommonModelRouter.deliverCommon((CommonModel) object);
        }
    }
}
