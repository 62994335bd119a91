/*
 * Receives broadcasts and, when the "pec_type" extra is "apm", passes the "pec_body" text to
 * OLDebugMonitor.dispatchAsync; other types are ignored.
 */
package com.velreren.qyapm.agent.android.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velreren.qyapm.agent.android.logging.Logger2;

class PushMessageReceiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent){
        String type = intent.getStringExtra("pec_type");
        if("apm".equals(type)){
            String messageBody = intent.getStringExtra("pec_body");
            Logger2.info(String.format("APM Receive push message %s", messageBody));
            // getStringExtra returns null for an absent extra, and null or empty bodies are only
            // logged.
            if (messageBody != null && messageBody.length() > 0) {
                OLDebugMonitor.dispatchAsync(messageBody);
            }else{
                Logger2.debug(String.format("APM Receive empty message %s", type));
            }
        }

    }
}
