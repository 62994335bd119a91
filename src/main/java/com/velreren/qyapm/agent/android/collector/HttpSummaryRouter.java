/*
 * Hands an HTTP summary model directly to HttpSummaryDeliver, with no filtering or null check at
 * this layer.
 */
package com.velreren.qyapm.agent.android.collector;

import com.velreren.qyapm.agent.android.deliver.HttpSummaryDeliver;
import com.velreren.qyapm.agent.android.model.HttpSummaryModel;

public class HttpSummaryRouter {
    public static void route(HttpSummaryModel summaryModel){
        HttpSummaryDeliver.reportHttpSummary(summaryModel);
    }
}
