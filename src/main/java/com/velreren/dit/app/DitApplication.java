/*
 * Application subclass that passes itself to AppInitializer.init after the framework's onCreate.
 */
package com.velreren.dit.app;

import android.app.Application;

import com.velreren.youxi.common.app.AppInitializer;

public class DitApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
    }
}
