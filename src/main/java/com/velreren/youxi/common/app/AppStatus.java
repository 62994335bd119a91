/*
 * Keeps one integer app status in a lazily created singleton; it starts at -1 and
 * AppInitializer.initStatus sets it to 2.
 */
package com.velreren.youxi.common.app;

public class AppStatus {

    public int status = -1;
    public static AppStatus instance;

    public static AppStatus getInstance() {
        if (instance == null) {
            instance = new AppStatus();
        }
        return instance;
    }

    private AppStatus() {

    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
