package com.velreren.mixui.splitscreen;

import android.content.Intent;

/**
 * Says which launches may open in a pane instead of a new window.
 */
public interface IMixWrappedIndicator {
    boolean supportSplitScreen(Intent intent);

    boolean supportRightPanel(Intent intent);

    boolean supportReplaceMode(Intent intent);
}
