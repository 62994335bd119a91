package org.velreren.basecore.widget.ptr.internal;

/**
 * What a header, footer or other view of a {@link PtrAbstractLayout} is told as the layout is
 * pulled, refreshes and settles; each event but init and complete is ignored unless overridden.
 */
public interface PtrUICallback {
    void onInit(PtrAbstractLayout layout, PtrIndicator indicator);

    default void onPrepare() {
    }

    default void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
    }

    default void onBeginRefresh() {
    }

    void onComplete(String tips, int duration);

    default void onReset() {
    }

    default void onNoMoreDataRefresh() {
    }

    /** The callback has been taken off its layout. */
    default void onRemove() {
    }
}
