package com.velreren.share.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velreren.share.delegate.ShareDelegate;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.PluginConstants;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.module.plugincenter.exbean.PluginPackageNames;

/**
 * The share plugin that carries QQ, Weibo and Alipay shares inside the main app. A host that embeds
 * this module shares on its own, so there the plugin counts as present.
 */
public class SharePluginUtils {

    /**
     * Plugin-module action that hands a share to the plugin; the plugin answers through the
     * callback with a bundle holding "shareToast" and "errStr".
     */
    private static final int ACTION_SHARE = 40961;

    private SharePluginUtils() {
    }

    /**
     * Outside the main app the module shares itself; inside it the plugin center must report the
     * share plugin installed.
     */
    public static boolean isPluginAvailable() {
        if (!ShareDelegate.getInstance().usePluginShare()) {
            return true;
        }
        PluginCenterExBean bean = PluginCenterExBean.obtain(100);
        bean.packageName = PluginPackageNames.SHARE_PLUGIN;
        Object installed = ModuleManager.getInstance().getPluginCenterModule().getDataFromModule(bean);
        return installed instanceof Boolean && (Boolean) installed;
    }

    /**
     * Sends the share to the share plugin; its result comes back through the callback.
     */
    public static void shareByPlugin(Context context, ShareBean shareBean, Callback<PluginExBean> callback) {
        PluginExBean exBean = new PluginExBean(ACTION_SHARE);
        exBean.setPackageName(PluginPackageNames.SHARE_PLUGIN);
        exBean.getBundle().putParcelable(PluginConstants.SHARE_BEAN_KEY, shareBean);
        ICommunication pluginModule = ModuleManager.getInstance().getPluginModule();
        pluginModule.sendDataToModule(exBean, callback);
    }

    /**
     * Alipay answers a share at the app's own entry screen; the plugin's entry screen, which
     * started that share, reads the answer.
     */
    public static void startPluginShareResponse(Activity activity, Intent intent) {
        Intent response = new Intent(intent);
        response.setClassName(PluginPackageNames.SHARE_PLUGIN, PluginConstants.SHARE_ENTRY_ACTIVITY_CLASS);
        activity.startActivity(response);
    }
}
