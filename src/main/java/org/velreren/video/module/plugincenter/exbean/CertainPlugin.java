package org.velreren.video.module.plugincenter.exbean;

/**
 * A plugin of the plugin center's list, by package.
 */
public class CertainPlugin {
}
