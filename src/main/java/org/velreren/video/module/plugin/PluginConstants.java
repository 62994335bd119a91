/*
 * Shared request code and string keys for plugin-related intents, extras and statistics, plus the
 * fully qualified name of a share entry activity class.
 */
package org.velreren.video.module.plugin;

public class PluginConstants {

    public static final int REQUEST_CODE = 10;
    public static final String PLUGIN_INSTALLED_KEY = "plugin_installed";
    public static final String SHARE_BEAN_KEY = "shareBean";
    public static final String PLUGIN_ID_KEY = "plugin_id";
    public static final String PLUGIN_INTENT_JUMP_EXTRA_KEY = "plugin_intent_jump_extra";
    public static final String PLUGIN_DIALOG_HIDDEN_KEY = "plugin_dialog_hidden";
    public static final String FROM_H5_AUTO_INSTALL_KEY = "isFromH5AutoInstallPlugin";
    /**
     * The activity is referenced by a class-name string, so renaming that class breaks lookups
     * without any compile error.
     */
    public static final String SHARE_ENTRY_ACTIVITY_CLASS = "com.iqiyi.share.ap.ShareEntryActivity";
    public static final String STATISTICS_FROM_KEY = "biz_plugin_center_statistics_from";
    public static final String STATISTICS_SUB_FROM_KEY = "biz_plugin_center_statistics_sub_from";
}
