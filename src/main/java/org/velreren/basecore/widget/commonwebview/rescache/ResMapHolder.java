package org.velreren.basecore.widget.commonwebview.rescache;

import java.util.HashMap;

import org.velreren.basecore.widget.commonwebview.offline.ResourceMapHolder;

/**
 * The cached page resources the container checks before loading: those of the shared offline
 * packages.
 */
public class ResMapHolder {
    private static final ResMapHolder INSTANCE = new ResMapHolder();

    public static ResMapHolder getInstance() {
        return INSTANCE;
    }

    public HashMap<String, String> getResMap() {
        return ResourceMapHolder.getInstance().getResourceMap();
    }
}
