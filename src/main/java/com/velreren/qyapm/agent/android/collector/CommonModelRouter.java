/*
 * Passes a CommonModel straight to CommonDeliver, which builds its JSON array and posts it to the
 * model's own URL.
 */
package com.velreren.qyapm.agent.android.collector;

import com.velreren.qyapm.agent.android.deliver.CommonDeliver;
import com.velreren.qyapm.agent.android.model.CommonModel;

public class CommonModelRouter {
    public static void deliverCommon(CommonModel model) {
        CommonDeliver.deliver(model);
    }
}
