/*
 * Reports disabled unless the agent is initialized, enabled and has crash collection on.
 */
package com.velreren.qyapm.agent.android.filter;

import com.velreren.qyapm.agent.android.QyApm;

public class PerfSwitchFilter extends BaseFilter {

    @Override
    public boolean isDisabled() {
        return !QyApm.isInitialized() || !QyApm.isEnabled() || !QyApm.isCrashEnabled();
    }
}
