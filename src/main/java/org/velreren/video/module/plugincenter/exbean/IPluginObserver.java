package org.velreren.video.module.plugincenter.exbean;

import java.util.Map;

/**
 * Told by the plugin center when plugins it cares about change state, and when the plugin list
 * changes or has been fetched.
 */
public interface IPluginObserver {

    boolean careAbout(OnLineInstance onLineInstance);

    void onPluginStateChanged(OnLineInstance onLineInstance);

    void onPluginListChanged(Map<String, CertainPlugin> plugins);

    void onPluginListFetched(boolean success, Map<String, CertainPlugin> plugins);
}
