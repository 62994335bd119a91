/*
 * Application class that runs the shared AppInitializer with itself when the application is
 * created.
 */
package com.velreren.todo.app;

import android.app.Application;

import com.velreren.youxi.common.app.AppInitializer;

public class TodoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
    }
}
