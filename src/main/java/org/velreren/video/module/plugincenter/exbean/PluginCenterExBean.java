package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import android.content.Intent;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Message to the plugin center (module bits 0x3800000): the plugin's package and what the
 * action needs of the rest.
 */
public class PluginCenterExBean extends ModuleBean {

    public Context context;
    public String packageName;
    public Intent intent;
    public String reason;
    public String param;
    public IPluginObserver observer;

    private PluginCenterExBean(int action) {
        if ((action & ~0x3fffff) > 0) {
            mAction = action;
        } else {
            mAction = action | 0x3800000;
        }
    }

    public static PluginCenterExBean obtain(int action) {
        return new PluginCenterExBean(action);
    }
}
