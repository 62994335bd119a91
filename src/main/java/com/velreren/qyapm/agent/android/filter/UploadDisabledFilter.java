/*
 * Reports disabled unless the agent is initialized, enabled and sampled for OOM reporting.
 */
package com.velreren.qyapm.agent.android.filter;

import com.velreren.qyapm.agent.android.QyApm;

public class UploadDisabledFilter extends BaseFilter {

    @Override
    public boolean isDisabled() {
        return !QyApm.isInitialized() || !QyApm.isEnabled() || !QyApm.isOomSampled();
    }
}
