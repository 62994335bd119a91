package com.velreren.youxi.business.project.add.scan;

/**
 * Listener for presenter layer to communicate with ui layer
 */
public interface ProjectScanAddUserPresenterCallBack {
    /**
     * Called when the user confirms the scene-job apply popup.
     */
    void submitApplyScene();
}
