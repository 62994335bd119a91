package org.velreren.video.module.plugincenter.exbean.state;

/**
 * State of a plugin version on this device.
 */
public abstract class BasePluginState {
}
