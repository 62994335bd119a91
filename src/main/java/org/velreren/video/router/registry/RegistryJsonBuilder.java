/*
 * Assembles the registry JSON string that parseRegistryBean reads. The top level holds the biz id
 * and plugin, and biz_params holds the sub id plus four "k=v&..." strings built from four maps,
 * with each value encoded through UrlCodec. The add methods fill the maps in any order before
 * build, and build can be called more than once because it does not clear them. No biz_redirect
 * block is ever written.
 */
package org.velreren.video.router.registry;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.router.utils.LogUtils;
import org.velreren.video.router.utils.UrlCodec;

import androidx.collection.ArrayMap;

/**
 * 用于生成RegistryBean固定格式的字符串，参数值会自动UrlEncode
 */
public class RegistryJsonBuilder {

    private static final String TAG = "RegistryJsonBuilder";
    private String bizId;
    private String bizSubId;
    private String pluginName;

    private Map<String, String> paramMap = new ArrayMap<>();
    private Map<String, String> dynamicParamMap = new ArrayMap<>();
    private Map<String, String> extendParamMap = new ArrayMap<>();
    private Map<String, String> statisticsMap = new ArrayMap<>();

    /**
     * Ids are taken as ints and stored as decimal strings, so 102 becomes "102".
     */
    public RegistryJsonBuilder(int bizId, int bizSubId) {
        this.bizId = String.valueOf(bizId);
        this.bizSubId = String.valueOf(bizSubId);
    }

    /**
     * Joins entries as "k1=v1&k2=v2" in the map's iteration order, encoding only the values; keys
     * are written as given. A non-empty buffer means at least one entry exists, so "&" goes before
     * every later one. An empty map yields "".
     */
    private String joinParams(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append("&");
            }
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(UrlCodec.encode(entry.getValue()));
        }
        return sb.toString();
    }

    public RegistryJsonBuilder addDynamicParam(String key, String value) {
        // The add methods have put semantics, so a repeated key overwrites its earlier value.
        dynamicParamMap.put(key, value);
        return this;
    }

    public RegistryJsonBuilder addExtendParam(String key, String value) {
        extendParamMap.put(key, value);
        return this;
    }

    public RegistryJsonBuilder addParam(String key, String value) {
        paramMap.put(key, value);
        return this;
    }

    public RegistryJsonBuilder addParams(Map<String, String> params) {
        // These entries go into the same map as addParam, so keys from either call overwrite each
        // other, and the later call wins.
        paramMap.putAll(params);
        return this;
    }

    public RegistryJsonBuilder addStatistic(String key, String value) {
        statisticsMap.put(key, value);
        return this;
    }

    public RegistryJsonBuilder setPluginName(String pluginName) {
        this.pluginName = pluginName;
        return this;
    }

    /**
     * 生成特定格式的json字符串
     *
     * @return json字符串
     */
    public String build() {
        try {
            JSONObject registryJson = new JSONObject();
            registryJson.put("biz_id", bizId);
            // A null or empty plugin name is written as "" so the key is always present.
            registryJson.put("biz_plugin", TextUtils.isEmpty(pluginName) ? "" : pluginName);
            {
                JSONObject paramJson = new JSONObject();
                paramJson.put("biz_sub_id", bizSubId);
                paramJson.put("biz_params", joinParams(paramMap));
                paramJson.put("biz_dynamic_params", joinParams(dynamicParamMap));
                paramJson.put("biz_extend_params", joinParams(extendParamMap));
                paramJson.put("biz_statistics", joinParams(statisticsMap));
                registryJson.put("biz_params", paramJson);
            }
            return registryJson.toString();
        } catch (JSONException e) {
            if (LogUtils.isDebug()) {
                throw new RuntimeException(e);
            } else {
                LogUtils.error(TAG, "error=" + e);
            }
        }
        return "";
    }
}
