package org.velreren.basecore.widget.commonwebview.offline;

import java.io.File;
import java.util.HashMap;

/**
 * Like ResourceMapHolder, for the single-page offline packages; these win over the shared ones.
 */
public class SpecialResourceMapHolder {
    private static final SpecialResourceMapHolder INSTANCE = new SpecialResourceMapHolder();

    private volatile HashMap<String, String> resourceMap = new HashMap<>();

    public static SpecialResourceMapHolder getInstance() {
        return INSTANCE;
    }

    public HashMap<String, String> getResourceMap() {
        return resourceMap;
    }

    synchronized void addPackage(File packageDir) {
        HashMap<String, String> map = new HashMap<>(resourceMap);
        ResourceMapHolder.putFiles(map, packageDir, "");
        resourceMap = map;
    }
}
