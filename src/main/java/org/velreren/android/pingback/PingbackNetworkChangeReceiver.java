/*
 * On a connectivity broadcast while the network is available, flushes every pending pingback of
 * the current biz key's manager. PingbackInitializer registers it on the first init in the main
 * process.
 */
package org.velreren.android.pingback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.util.NetworkTypeUtils;

public class PingbackNetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            PingbackLogger.debug("PbNetChgRcv", "Received!");
            if (NetworkTypeUtils.isNetAvailable(context)) {
                final IPingbackManager manager = PingbackManagerFactory.findManager(PingbackManager2.getBizKey());
                // Only PingbackManagerImpl offers flushAll; a null manager or any other
                // implementation is skipped.
                if (manager instanceof PingbackManagerImpl) {
                    ((PingbackManagerImpl) manager).flushAll();
                }
            }
        }
    }
}
