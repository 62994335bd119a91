package org.velreren.video.router.router;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.router.dynamic.DynamicConfig;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.registry.RegistryBeanUtils;

/**
 * The router's tables: route url (scheme://host/path) to activity class name, and registry id
 * ("bizId_bizSubId") to route url. Dynamic configs add to both and say how a registry's
 * parameters become extras.
 */
public class RouterRegistry {

    private static volatile RouterRegistry sInstance;

    private final Map<String, String> mRouterTable = new ConcurrentHashMap<>();
    private final Map<String, String> mMappingTable = new ConcurrentHashMap<>();
    private final Map<String, Map<String, DynamicConfig.ParamMapping>> mParamMappings =
            new ConcurrentHashMap<>();
    private volatile boolean mRedirectEnabled;

    private RouterRegistry() {
    }

    public static RouterRegistry getInstance() {
        if (sInstance == null) {
            synchronized (RouterRegistry.class) {
                if (sInstance == null) {
                    sInstance = new RouterRegistry();
                }
            }
        }
        return sInstance;
    }

    public Map<String, String> getRouterTable() {
        return mRouterTable;
    }

    public Map<String, String> getMappingTable() {
        return mMappingTable;
    }

    public void setRedirectEnabled(boolean redirectEnabled) {
        mRedirectEnabled = redirectEnabled;
    }

    public boolean isRedirectEnabled() {
        return mRedirectEnabled;
    }

    /**
     * Registers each config's scheme for its activity and each of its registries for the scheme;
     * a later config replaces an earlier one for the same scheme or registry.
     */
    public void addDynamicConfigs(List<DynamicConfig> configs) {
        for (DynamicConfig config : configs) {
            if (TextUtils.isEmpty(config.scheme) || TextUtils.isEmpty(config.activity)) {
                continue;
            }
            mRouterTable.put(routeKey(config.scheme), config.activity);
            if (config.registry == null) {
                continue;
            }
            for (DynamicConfig.Registry registry : config.registry) {
                String id = registry.biz_id + "_" + registry.biz_sub_id;
                mMappingTable.put(id, config.scheme);
                if (config.mapping != null) {
                    mParamMappings.put(id, config.mapping);
                } else {
                    mParamMappings.remove(id);
                }
            }
        }
    }

    /**
     * The activity class registered for the url, its query and fragment left aside; null when
     * none is.
     */
    public String findActivity(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return mRouterTable.get(routeKey(url));
    }

    /**
     * The page for a registry: its mapped url with the registry json under
     * {@link RegistryBeanUtils#REG_KEY}, and, for a dynamic registry, its parameters as the
     * config maps them. Null when nothing is mapped to the id.
     */
    public QYIntent createIntent(String registryId, String registryJson) {
        if (TextUtils.isEmpty(registryId)) {
            return null;
        }
        String url = mMappingTable.get(registryId);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        QYIntent intent = new QYIntent(url);
        intent.withParams(RegistryBeanUtils.REG_KEY, registryJson);
        Map<String, DynamicConfig.ParamMapping> mapping = mParamMappings.get(registryId);
        RegistryBean bean = mapping != null ? RegistryBeanUtils.parseRegistryBean(registryJson) : null;
        if (bean != null) {
            for (DynamicConfig.ParamMapping pm : mapping.values()) {
                String value = bean.paramMap.get(pm.registry_param);
                if (value == null) {
                    value = bean.dynamicParamMap.get(pm.registry_param);
                }
                if (value != null && !TextUtils.isEmpty(pm.intent_param)) {
                    intent.withParams(pm.intent_param, convert(value, pm.type));
                }
            }
        }
        return intent;
    }

    /**
     * A value that doesn't parse as its type stays text.
     */
    private static Object convert(String value, String type) {
        try {
            if ("int".equals(type)) {
                return Integer.parseInt(value);
            } else if ("long".equals(type)) {
                return Long.parseLong(value);
            } else if ("float".equals(type)) {
                return Float.parseFloat(value);
            } else if ("double".equals(type)) {
                return Double.parseDouble(value);
            } else if ("boolean".equals(type)) {
                return Boolean.parseBoolean(value);
            }
        } catch (NumberFormatException e) {
            return value;
        }
        return value;
    }

    private static String routeKey(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            return url;
        }
        return uri.buildUpon().clearQuery().fragment(null).build().toString();
    }
}
