package com.iqiyi.webcontainer.conf;

import com.velreren.switcher.SwitchCenter;

import org.velreren.context.QyContext;

/**
 * The container's configuration is its cloud switches; refresh fetches them again.
 */
public class ConfigManager {

    public static void refresh() {
        SwitchCenter.fetchRemoteSwitches(QyContext.getAppContext());
    }
}
