package org.velreren.video.module.api.search;

/**
 * Told when the search module hears its wake-up word.
 */
public interface IVoiceWakeupCallback {
}
