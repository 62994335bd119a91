/*
 * Passes a list of HTTP models unchanged to HttpDeliver.reportHttp, with no filtering here.
 */
package com.velreren.qyapm.agent.android.collector;

import com.velreren.qyapm.agent.android.deliver.HttpDeliver;
import com.velreren.qyapm.agent.android.model.HttpModelList;

public class TraceModelRouter {
    public static void route(HttpModelList list) {
        HttpDeliver.reportHttp(list);
    }
}
