package com.velreren.qyapm.agent.android.model;

import java.util.List;

/**
 * Business-trace summaries delivered in one request.
 */
public class BizTraceSummaryBatch {
    private final List<BizTraceSummaryModel> summaries;

    public BizTraceSummaryBatch(List<BizTraceSummaryModel> summaries) {
        this.summaries = summaries;
    }

    public List<BizTraceSummaryModel> getSummaries() {
        return summaries;
    }
}
