package com.velreren.mixui.wrap;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velreren.mixui.splitscreen.IMixWrappedContainer;

/**
 * An activity that can also run wrapped inside a container activity's pane (split screen), where
 * the container drives its lifecycle through the notify calls.
 */
public interface IMixWrappedActivity {
    void notifyOnCreate(Bundle savedInstanceState);

    void notifyOnStart();

    void notifyOnResume();

    void notifyOnPause();

    void notifyOnStop();

    void notifyOnDestroy();

    boolean wrapEnable();

    boolean isWrapped();

    boolean isNotWrapped();

    void setWrappedActivityFragment(MixWrappedActivityFragment fragment);

    void setContainerActivity(FragmentActivity activity);

    void setMixSplitContainer(IMixWrappedContainer container);

    View getContentView();

    int getContainerWidth();
}
