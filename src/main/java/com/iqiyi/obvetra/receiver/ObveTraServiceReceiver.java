/*
 * Declares a broadcast receiver whose onReceive takes no action for any intent it is given.
 */
package com.iqiyi.obvetra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ObveTraServiceReceiver extends BroadcastReceiver {

    private static final String TAG = "ObveTraServiceReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
