/*
 * Stores strings in the private SharedPreferences file named "default". Reads happen on the
 * caller's thread, and each save runs on a thread of its own.
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStorage implements IStorage {
    private Context appContext ;
    public SharedPrefsStorage(Context context){
        // Keeps the application context rather than the one passed in.
        appContext = context.getApplicationContext();
    }
    @Override
    public String read(String key) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("default", Context.MODE_PRIVATE);
        // A missing key yields "".
        return sharedPreferences.getString(key, "");
    }

    @Override
    public void save(final String key, final String value) {
        // commit writes to disk synchronously, so running it on a new thread keeps that write off
        // the caller. A read right after save may still return the old value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = appContext.getSharedPreferences("default", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(key, value);
                editor.commit();
            }
        }, "IPv6DefaultStorage").start();
    }
}
