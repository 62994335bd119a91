/*
 * Runs the shared AppInitializer with this Application as soon as the app is created.
 */
package com.velreren.login.app;

import android.app.Application;

import com.velreren.youxi.common.app.AppInitializer;

public class LoginApplication extends Application {

    @Override public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
    }
}
