package org.velreren.video.router.dynamic;

import java.util.List;
import java.util.Map;

/**
 * A route delivered at run time: the activity that a scheme opens, the registries (biz_id,
 * biz_sub_id) that lead to it, and how each registry parameter becomes an Intent extra.
 */
public class DynamicConfig {
    public String activity;
    public String scheme;
    public List<Registry> registry;
    /**
     * By registry parameter; null when the config maps none.
     */
    public Map<String, ParamMapping> mapping;

    public static class Registry {
        public String biz_id;
        public String biz_sub_id;
    }

    /**
     * type is "int", "long", "float", "double" or "boolean"; any other type keeps the text.
     */
    public static class ParamMapping {
        public String registry_param;
        public String intent_param;
        public String type;
    }
}
