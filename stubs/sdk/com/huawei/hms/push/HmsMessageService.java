/*
 * Stand-in for the Huawei HMS push service base: HMS calls these hooks (vendor SDK, not served by
 * any registry): only the members this app calls. There is no vendor push service on this host, so
 * nothing arrives from outside.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
