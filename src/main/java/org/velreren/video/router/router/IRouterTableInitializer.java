package org.velreren.video.router.router;

import java.util.Map;

/**
 * Adds a library's routes (url to activity class name) and mappings (registry id to url).
 */
public interface IRouterTableInitializer {
    void initRouterTable(Map<String, String> routerTable);

    void initMappingTable(Map<String, String> mappingTable);
}
