/*
 * Singleton that registers one system broadcast receiver per action string and sends broadcasts
 * through the application context. Registered receivers are kept in a concurrent map keyed by
 * action, which unregisterReceiver uses to find, remove and unregister them. The send methods
 * build intents that carry the action plus an optional extra.
 */
package com.velreren.youxi.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import com.velreren.youxi.app.base.BaseApp;

import java.util.concurrent.ConcurrentHashMap;

public class BroadcastManager {

    private Context context;
    private ConcurrentHashMap<String, BroadcastReceiver> receivers;

    private static volatile BroadcastManager instance;

    /**
     * The instance is built from BaseApp.getContext() whatever context is passed. Double-checked
     * locking on the volatile field ensures only one instance is created.
     */
    public static BroadcastManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BroadcastManager.class) {
                if (instance == null) {
                    instance = new BroadcastManager(BaseApp.getContext());
                }
            }
        }
        return instance;
    }

    // constructor
    private BroadcastManager(Context context) {
        this.context = context;
        receivers = new ConcurrentHashMap<>();
    }

    /*
     * receive action
     */
    public void registerReceiver(final String action, final BroadcastReceiver receiver) {
        try {
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction(action);

            // If a receiver is already stored for this action, it is removed and unregistered and
            // the insert is retried, so each action maps to at most one receiver. Any exception,
            // for example from registering, is only printed.
            while (receivers.putIfAbsent(action, receiver) != null) {
                unregisterReceiver(action);
            }

            context.registerReceiver(receiver, intentfilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * send action
     */
    public void sendAction(String action) {
        // Sends the action with an empty string under the "String" extra.
        sendString(action, "");
    }

    /*
     * send action and intent
     */
    public void sendIntent(final String action, final Intent intent) {
        // Overwrites the action of the caller's intent before broadcasting it.
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    /*
     * send action and Parcelable obj
     */
    public void sendParcelable(String action, Parcelable obj) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("result", obj);
        context.sendBroadcast(intent);
    }

    /*
     * send a string
     */
    public void sendString(String action, String s) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("String", s);
        context.sendBroadcast(intent);
    }

    /*
     * unregister
     */
    public void unregisterReceiver(String action) {
        if (receivers != null) {
            BroadcastReceiver receiver = receivers.remove(action);
            if (receiver != null)
                context.unregisterReceiver(receiver);
        }
    }
}
