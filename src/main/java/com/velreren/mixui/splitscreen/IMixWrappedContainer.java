package com.velreren.mixui.splitscreen;

import android.os.Bundle;

import com.velreren.mixui.wrap.IMixWrappedActivity;
import com.velreren.mixui.wrap.MixWrappedActivityFragment;

/**
 * Something that shows wrapped activities in a right-hand pane: a split-screen fragment or a
 * floating panel.
 */
public interface IMixWrappedContainer {
    void addRightView(Class<? extends IMixWrappedActivity> cls, Bundle bundle);

    void replaceRightView(Class<? extends IMixWrappedActivity> cls, Bundle bundle);

    void removeRightView(MixWrappedActivityFragment fragment);

    boolean isSplitMode();

    boolean isFloatMode();

    int getWrappedContainerWidth();
}
