package org.velreren.video.router;

import java.util.Map;

/**
 * The routes of the app's libraries: the pages marked with RouterMap, as their table
 * initializers list them.
 */
public final class GlobalRouterAutoRegister {

    private GlobalRouterAutoRegister() {
    }

    public static void initRouterTable(Map<String, String> routerTable) {
        new WebRouterTableInitializer().initRouterTable(routerTable);
    }

    public static void initMappingTable(Map<String, String> mappingTable) {
        new WebRouterTableInitializer().initMappingTable(mappingTable);
    }
}
