package com.iqiyi.webcontainer.dependent;

/**
 * Kept by the dependent delegate for a page's location permission request.
 */
public interface LocationPermissionCallback {
}
