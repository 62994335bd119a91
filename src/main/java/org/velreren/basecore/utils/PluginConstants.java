/*
 * Holds the shared plugin name string.
 */
package org.velreren.basecore.utils;

public class PluginConstants {
    public static final String PLUGIN_NAME = "plugin";
}
