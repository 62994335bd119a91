package com.iqiyi.webcontainer.dependent;

/**
 * Follows the web container activity's lifecycle.
 */
public interface QYPageLifecycle {

    void onResume();

    void onPause();

    void onStop();
}
