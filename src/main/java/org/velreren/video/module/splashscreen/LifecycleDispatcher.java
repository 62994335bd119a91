/*
 * Forwards each lifecycle and permission-result callback to the registered observers in the order
 * they were added. A null observer is not stored; it is reported through InteractTool as an
 * exception instead. The destroy dispatch is the only one that also unregisters observers, each
 * right after its own onDestroy.
 */
package org.velreren.video.module.splashscreen;

import com.velreren.baselib.utils.InteractTool;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.v2.exception.MMRuntimeException;

public class LifecycleDispatcher {
    /**
     * Duplicates are allowed: an observer added twice receives each callback twice, and each
     * removeObserver call drops one entry.
     */
    private List<LifecycleObserver> observers = new ArrayList<>();

    public void addObserver(LifecycleObserver observer) {
        if (observer != null) {
            observers.add(observer);
        } else {
            InteractTool.reportException(new MMRuntimeException("invalid observable"), "Lifecycle addObserver");
        }
    }

    public void dispatchCreate() {
        // This and the other non-destroy dispatches iterate the live list. An observer that adds
        // or removes observers from inside its callback makes ArrayList throw
        // ConcurrentModificationException.
        for (LifecycleObserver o : observers) {
            o.onCreate();
        }
    }

    public void dispatchDestroy() {
        // iterate over a copy, observers are removed while dispatching
        for (LifecycleObserver o : new ArrayList<>(observers)) {
            o.onDestroy();
            removeObserver(o);
        }
    }

    public void dispatchPause() {
        for (LifecycleObserver o : observers) {
            o.onPause();
        }
    }

    public void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (LifecycleObserver o : observers) {
            o.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void dispatchResume() {
        for (LifecycleObserver o : observers) {
            o.onResume();
        }
    }

    public void dispatchStart() {
        for (LifecycleObserver o : observers) {
            o.onStart();
        }
    }

    public void dispatchStop() {
        for (LifecycleObserver o : observers) {
            o.onStop();
        }
    }

    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }
}
