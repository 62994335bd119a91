/*
 * View contract the presenter uses to reach the project-name availability tip label.
 */
package com.velreren.youxi.business.project.add.scan;

import android.widget.TextView;

public interface IProjectScanAddUserView {
    TextView getProjectNameTips();
}
