/*
 * Forwards business-trace batches to BizTraceDeliver and business-trace summary batches to
 * BizTraceSummaryDeliver, one static method per type. It does no filtering; each deliverer does
 * its own null handling before posting.
 */
package com.velreren.qyapm.agent.android.collector;

import com.velreren.qyapm.agent.android.deliver.BizTraceDeliver;
import com.velreren.qyapm.agent.android.deliver.BizTraceSummaryDeliver;
import com.velreren.qyapm.agent.android.model.BizTraceBatchModel;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryBatch;

public class ModelDeliverRouter {
    public static void deliverBizTrace(BizTraceBatchModel model) {
        BizTraceDeliver.deliver(model);
    }

    public static void deliverBizTraceSummary(BizTraceSummaryBatch summaryBatch) {
        BizTraceSummaryDeliver.deliver(summaryBatch);
    }
}
