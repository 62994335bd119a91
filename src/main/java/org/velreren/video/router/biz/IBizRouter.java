package org.velreren.video.router.biz;

import android.content.Context;

import org.velreren.video.router.registry.RegistryBean;

/**
 * Opens the pages of a business that has no entry in the mapping table, such as one served by a
 * plugin.
 */
public interface IBizRouter {
    /**
     * @return true when this router opened the page for the registry
     */
    boolean route(Context context, RegistryBean registryBean);
}
