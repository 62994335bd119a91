/*
 * Keeps a name-to-callback map, reachable through a lazily created shared instance or through a
 * fresh one from the public constructor. Registering refuses null arguments and never replaces a
 * name that is already taken, while lookups and removal treat a null name as absent.
 */
package com.iqiyi.webcontainer.webview;

import java.util.HashMap;

@Deprecated
public class CallbackRegistry {


    protected HashMap<String, QYWebviewCoreBridgerAgent.Callback> callbacks = null;

    public CallbackRegistry() {
        callbacks = new HashMap<String, QYWebviewCoreBridgerAgent.Callback>();
    }

    private static CallbackRegistry instance = null;
    /**
     * Synchronized so that concurrent first calls still create a single shared instance.
     */
    public synchronized static CallbackRegistry getInstance(){
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    public QYWebviewCoreBridgerAgent.Callback getCallback(String serviceName){
        if(serviceName == null){
            return null;
        }
        return callbacks.get(serviceName);
    }

    public boolean contains(String serviceName){
        if(serviceName == null){
            return false;
        }
        QYWebviewCoreBridgerAgent.Callback cb = callbacks.get(serviceName);
        return (cb != null);
    }

    public boolean register(String name, QYWebviewCoreBridgerAgent.Callback cb){
        if(name == null || cb == null){
            return false;
        }
        QYWebviewCoreBridgerAgent.Callback h = callbacks.get(name);
        if (h != null) {
            return false;
        }
        callbacks.put(name, cb);
        return true;
    }

    /**
     * Returns true for any non-null name, even one that was never registered.
     */
    public boolean unregister(String name) {

        if(name == null){
            return false;
        }

        callbacks.remove(name);

        return true;
    }

}
