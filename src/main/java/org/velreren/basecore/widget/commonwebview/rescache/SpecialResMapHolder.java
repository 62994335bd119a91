package org.velreren.basecore.widget.commonwebview.rescache;

import java.util.HashMap;

import org.velreren.basecore.widget.commonwebview.offline.SpecialResourceMapHolder;

/**
 * The cached page resources of the single-page offline packages.
 */
public class SpecialResMapHolder {
    private static final SpecialResMapHolder INSTANCE = new SpecialResMapHolder();

    public static SpecialResMapHolder getInstance() {
        return INSTANCE;
    }

    public HashMap<String, String> getResMap() {
        return SpecialResourceMapHolder.getInstance().getResourceMap();
    }
}
