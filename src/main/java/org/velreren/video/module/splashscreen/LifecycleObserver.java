package org.velreren.video.module.splashscreen;

/**
 * Told of the lifecycle of the screen whose {@link LifecycleDispatcher} it was added to.
 */
public interface LifecycleObserver {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
