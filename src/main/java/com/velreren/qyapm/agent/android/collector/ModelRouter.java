/*
 * Unpacks a CommandResponse into its opid, errno, errmsg, resp, pingback id and page name. It
 * passes them to OldDebugDeliver.reportOldDebug in that positional order, which must match that
 * method's parameters or the report fields end up mislabelled.
 */
package com.velreren.qyapm.agent.android.collector;

import com.velreren.qyapm.agent.android.deliver.OldDebugDeliver;
import com.velreren.qyapm.agent.android.model.CommandResponse;

public class ModelRouter {
    public static void route(CommandResponse oldDebugModel) {
        OldDebugDeliver.reportOldDebug(
                oldDebugModel.getOpid(),
                oldDebugModel.getErrno(),
                oldDebugModel.getErrmsg(),
                oldDebugModel.getResp(),
                oldDebugModel.getPingbackId(),
                oldDebugModel.getPageName()
        );
    }
}
