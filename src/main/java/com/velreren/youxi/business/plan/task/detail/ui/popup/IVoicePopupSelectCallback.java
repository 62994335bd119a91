/*
 * Callback that hands a list of strings back to its caller.
 */
package com.velreren.youxi.business.plan.task.detail.ui.popup;

import java.util.List;

public interface IVoicePopupSelectCallback {
   void clickCallBack(final List<String> mWizardVoiceNames);
}
