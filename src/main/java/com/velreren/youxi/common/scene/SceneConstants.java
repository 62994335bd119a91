/*
 * Holds the log tag that the scene classes pass to LogUtils2.log.
 */
package com.velreren.youxi.common.scene;

public class SceneConstants {

    public static final String LOG_TAG;

    static {
        LOG_TAG = "i";
    }

}
