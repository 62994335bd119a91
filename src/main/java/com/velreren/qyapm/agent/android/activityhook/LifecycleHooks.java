/*
 * Static entry points that each write one fixed tag to Logger2 naming an activity class and a
 * lifecycle callback, onCreate or onWindowFocusChanged; they take no arguments, so the log line
 * records only that the callback ran.
 */
package com.velreren.qyapm.agent.android.activityhook;

import com.velreren.qyapm.agent.android.logging.Logger2;

public class LifecycleHooks {

    public static void onActivityCreate() {
        Logger2.log("Activity_onCreate");
    }

    public static void onFragmentActivityCreate() {
        Logger2.log("FragmentActivity_onCreate");
    }

    public static void onAppCompatActivityCreate() {
        Logger2.log("AppCompatActivity_onCreate");
    }

    public static void onActivityWindowFocusChanged() {
        Logger2.log("Activity_onWindowFocusChanged");
    }

    public static void onFragmentActivityWindowFocusChanged() {
        Logger2.log("FragmentActivity_onWindowFocusChanged");
    }

    public static void onAppCompatActivityWindowFocusChanged() {
        Logger2.log("AppCompatActivity_onWindowFocusChanged");
    }

}
