/*
 * A single tag string naming the app project, for shared use.
 */
package com.velreren.youxi.common.constants;

public class AppTags {
    public static final String APP_PROJECT_TAG = "AppProject";
}
