package org.velreren.basecore.widget.ptr.header.listener;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

/**
 * Told how far the header is pulled: the current offset against the largest pull.
 */
public interface PullCallback {
    void onPullScale(int currentPos, float maxPullOffset, boolean isUnderTouch, PtrAbstractLayout.PtrStatus status);
}
