package org.velreren.video.module.plugincenter.exbean;

import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;

/**
 * One published version of a plugin and its state on this device.
 */
public class OnLineInstance {
    public String id;
    public String packageName;
    public String plugin_ver;
    public String plugin_gray_ver;
    public long pluginTotalSize;
    public BasePluginState mPluginState;
}
