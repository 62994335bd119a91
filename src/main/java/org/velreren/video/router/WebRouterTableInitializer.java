/*
 * Supplies fixed route entries for web container pages: initRouterTable maps each route URI to the
 * class name it opens, and initMappingTable maps one code to a route URI that the router table
 * also defines. Map.put replaces any earlier entry under the same key.
 */
package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

public class WebRouterTableInitializer implements IRouterTableInitializer {

    @Override
    public void initRouterTable(Map<String, String> routerTable) {
        routerTable.put("iqiyi://router/online_service_new", "com.iqiyi.webcontainer.commonwebview.CommonOnLineServiceActivity");
        routerTable.put("iqiyi://router/common_webview", "com.iqiyi.webcontainer.commonwebview.CommonWebView");
        routerTable.put("iqiyi://router/qy_independent_web_container", "com.iqiyi.webcontainer.commonwebview.QYIndependentWebContainer");
        routerTable.put("iqiyi://router/qy_web_container", "com.iqiyi.webcontainer.interactive.QYWebContainer");
    }

    @Override
    public void initMappingTable(Map<String, String> mappingTable) {
        mappingTable.put("100_202", "iqiyi://router/common_webview");
    }
}
