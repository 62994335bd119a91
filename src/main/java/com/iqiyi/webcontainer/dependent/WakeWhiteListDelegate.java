package com.iqiyi.webcontainer.dependent;

/**
 * Decides which URL schemes a page may open other apps with.
 */
public interface WakeWhiteListDelegate {

    boolean isAllowedScheme(String scheme);
}
