/*
 * Overrides isDisabled so that it logs a notice when the agent is uninitialized or switched off;
 * the method returns false in every case, so the switch state only decides whether the notice is
 * written.
 */
package com.velreren.qyapm.agent.android.filter;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.apmlog.ApmLog;

public class ApmSwitchFilter extends BaseFilter {

    @Override
    boolean isDisabled() {
        boolean disabled = !QyApm.isInitialized() || !QyApm.isEnabled();
        if (disabled) {
            ApmLog.logNotice("apm switch not open");
        }
        return false;
    }
}
