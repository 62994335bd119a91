package com.velreren.mixui.transform;

/**
 * Told when the window's width-to-height ratio changes (rotation, fold, split).
 */
public interface IMixRotateView {
    void onAspectRatioChange(float aspectRatio);
}
