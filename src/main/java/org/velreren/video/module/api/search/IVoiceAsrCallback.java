package org.velreren.video.module.api.search;

/**
 * Told the results of a voice recognition that the search module runs.
 */
public interface IVoiceAsrCallback {
}
