package org.velreren.video.module.plugincenter.exbean.state;

/**
 * The plugin version is installed.
 */
public class InstalledState extends BasePluginState {
}
