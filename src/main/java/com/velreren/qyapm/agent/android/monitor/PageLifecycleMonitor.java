/*
 * Forwards page start and stop events to the FPS and frozen-frame facades, keyed by the page
 * object's runtime class name, so instances of one class share a key; create and destroy do
 * nothing.
 */
package com.velreren.qyapm.agent.android.monitor;

public class PageLifecycleMonitor {
    public static void onPageCreate(Object page) {

    }

    public static void onPageStart(Object page) {
        FpsMonitorFacade.beginTracking("page", page.getClass().getName());
        FrozenFrameMonitorFacade.startPageTracking(page.getClass().getName());
    }

    public static void onPageStop(Object page) {
        FpsMonitorFacade.endTracking("page", page.getClass().getName());
        FrozenFrameMonitorFacade.stopPageTracking(page.getClass().getName());
    }

    public static void onPageDestroy(Object page) {

    }
}
