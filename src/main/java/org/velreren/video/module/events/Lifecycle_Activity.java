package org.velreren.video.module.events;

import android.app.Activity;
import android.os.Bundle;

import org.velreren.video.module.splashscreen.LifecycleDispatcher;

/**
 * A screen whose lifecycle goes to the observers added to its dispatcher; they are dropped when
 * the screen is destroyed. LifecycleActivityA, B and C are three manifest entries of it.
 */
public class Lifecycle_Activity extends Activity {

    private final LifecycleDispatcher mDispatcher = new LifecycleDispatcher();

    public LifecycleDispatcher getLifecycleDispatcher() {
        return mDispatcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDispatcher.dispatchCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDispatcher.dispatchStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDispatcher.dispatchResume();
    }

    @Override
    protected void onPause() {
        mDispatcher.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mDispatcher.dispatchStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mDispatcher.dispatchDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mDispatcher.dispatchRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
