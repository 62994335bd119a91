package com.iqiyi.webcontainer.dependent;

/**
 * Told when a preloaded page has finished loading.
 */
public interface WebLoadFinishCallback {

    void hasLoadFinish();
}
