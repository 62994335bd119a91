package com.velreren.mixui.wrap;

/**
 * Base of the activities that may run wrapped in a split-screen pane; the wrapping (and the cast
 * icon) come from MixWrappedActivityWithQimo.
 */
public abstract class MixWrappedActivity extends MixWrappedActivityWithQimo {
}
