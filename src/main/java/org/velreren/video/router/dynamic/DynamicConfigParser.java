/*
 * Converts a JSON array of dynamic route configs into DynamicConfig objects, one per array
 * element, in array order. Each gets its activity and scheme, a list of registry entries, and a
 * parameter mapping keyed by registry parameter name. Missing string fields become "" through
 * optString.
 */
package org.velreren.video.router.dynamic;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.collection.ArrayMap;

/**
 * 动态路由配置表解析
 */
public final class DynamicConfigParser {

	private DynamicConfigParser() {
	}

	public static List<DynamicConfig> parseConfigs(JSONArray configs) {
		// A null array yields Collections.emptyList(), which is immutable, so callers must not add
		// to the result in that case.
		if (configs == null) {
			return Collections.emptyList();
		}

		List<DynamicConfig> configList = new ArrayList<>();
		for (int i = 0; i < configs.length(); i++) {
			JSONObject jsonObj = configs.optJSONObject(i);
			DynamicConfig config = new DynamicConfig();
			config.activity = jsonObj.optString("activity");
			config.scheme = jsonObj.optString("scheme");
			config.registry = parseRegistries(jsonObj.optJSONArray("registry"));
			config.mapping = parseMappings(jsonObj.optJSONArray("mapping"));
			configList.add(config);
		}
		return configList;
	}

	/**
	 * 解析参数映射表
	 *
	 * @param paramMapping json of mapping
	 * @return {registry_param:DynamicConfig.ParamMapping}
	 */
	private static Map<String, DynamicConfig.ParamMapping> parseMappings(JSONArray paramMapping) {
		// Unlike the registry parser, a missing mapping array yields null rather than an empty
		// map, so readers of config.mapping must check for null.
		if (paramMapping == null) {
			return null;
		}

		Map<String, DynamicConfig.ParamMapping> mapping = new ArrayMap<>();
		for (int i = 0; i < paramMapping.length(); i++) {
			JSONObject jsonObj = paramMapping.optJSONObject(i);
			DynamicConfig.ParamMapping pm = new DynamicConfig.ParamMapping();
			pm.registry_param = jsonObj.optString("registry_param");
			pm.intent_param = jsonObj.optString("intent_param");
			pm.type = jsonObj.optString("type");
			// Entries with an empty registry_param are dropped. A repeated registry_param keeps
			// only the last entry; two entries for "vid" leave the second.
			if (!TextUtils.isEmpty(pm.registry_param)) {
				mapping.put(pm.registry_param, pm);
			}
		}
		return mapping;
	}

	/**
	 * 解析registry列表
	 *
	 * @param registry json of registry
	 * @return [DynamicConfig.Registry]
	 */
	private static List<DynamicConfig.Registry> parseRegistries(JSONArray registry) {
		if (registry == null) {
			// A missing registry array gives an immutable empty list rather than null.
			return Collections.emptyList();
		}

		List<DynamicConfig.Registry> registryList = new ArrayList<>();
		for (int i = 0; i < registry.length(); i++) {
			JSONObject json = registry.optJSONObject(i);
			DynamicConfig.Registry reg = new DynamicConfig.Registry();
			reg.biz_id = json.optString("biz_id");
			reg.biz_sub_id = json.optString("biz_sub_id");
			registryList.add(reg);
		}
		return registryList;
	}
}
