/*
 * Holds one shared, mutable static map from string to string, created empty when the class loads.
 */
package com.iqiyi.webview.appdownload;

import java.util.HashMap;
import java.util.Map;

public class StringCache {

    public static Map<String, String> entries;

    static {
        entries = new HashMap<String, String>();
    }
}
