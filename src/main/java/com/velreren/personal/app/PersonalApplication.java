/*
 * Application whose onCreate runs the shared AppInitializer once the platform's own setup has
 * finished.
 */
package com.velreren.personal.app;

import android.app.Application;

import com.velreren.youxi.common.app.AppInitializer;

public class PersonalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
    }

}
