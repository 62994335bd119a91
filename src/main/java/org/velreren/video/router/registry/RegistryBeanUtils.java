/*
 * Parses registry JSON strings into RegistryBean and serializes beans back, and splits "k=v&k2=v2"
 * parameter strings into maps with decoded values. When the router redirect switch reads "1", it
 * can swap a bean's main biz id and plugin with its redirect pair. normalizeRegistryString chains
 * parseRegistryBean, swapRedirect and toJson to rewrite a registry string in one pass. An empty
 * registry string makes parseRegistryBean return null, and a null bean makes toJson return "".
 */
package org.velreren.video.router.registry;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONObject;
import org.velreren.video.router.config.RouterSwitchConfig;
import org.velreren.video.router.utils.LogUtils;
import org.velreren.video.router.utils.UrlCodec;

import androidx.collection.ArrayMap;

/**
 * 用于快速解析RegistryBean
 * <pre>
 *     使用步骤：
 *     1. 用RegistryBeanUtils解析，
 *     RegistryBean bean = RegistryBeanUtils.parseRegistryBean(registryString);
 *
 *     2. 用RegistryBeanUtils提取参数，
 *     String bizId = RegistryBeanUtils.getBizId(bean);
 *     String bizSubId = RegistryBeanUtils.getBizSubId(bean);
 *     Map<String, String> paramMap = bean.paramMap
 * </pre>
 */
public class RegistryBeanUtils {

    private static final String TAG        = "QYRouter";
    public static final  String REG_KEY    = "reg_key";

    private RegistryBeanUtils() {
    }

    /**
     * Acts only when the switch is "1" and both redirect fields are non-empty, exchanging the ids
     * and plugins in place; for example bizId "100" with redirectBizId "200" becomes bizId "200"
     * with redirectBizId "100". A second call swaps them back. The same object is returned, or
     * null for null.
     */
    public static RegistryBean swapRedirect(RegistryBean bean) {
        if (bean != null && "1".equals(RouterSwitchConfig.getRouteRedirect())) {
            String bizId = bean.redirectBizId;
            String bizPlugin = bean.redirectBizPlugin;

            if (!TextUtils.isEmpty(bizId)
                && !TextUtils.isEmpty(bizPlugin)) {
                bean.redirectBizId = bean.bizId;
                bean.bizId = bizId;

                bean.redirectBizPlugin = bean.bizPlugin;
                bean.bizPlugin = bizPlugin;
            }
        }

        return bean;
    }

    /**
     * Only when the string is non-empty and the switch is "1" is the string round-tripped through
     * parse, swap and toJson; otherwise it is returned unchanged. The result carries only the keys
     * RegistryBean holds, and a string that fails to parse becomes "" because toJson(null) returns
     * "".
     */
    public static String normalizeRegistryString(String registryString) {
        if (!TextUtils.isEmpty(registryString)
            && "1".equals(RouterSwitchConfig.getRouteRedirect())) {
            RegistryBean bean = parseRegistryBean(registryString);
            swapRedirect(bean);
            registryString = toJson(bean);
        }
        return registryString;
    }

    /**
     * 获取业务编号
     */
    @Nullable
    public static String getBizId(RegistryBean bean) {
        // A null bean gives "", but a bean whose field is null gives null, hence @Nullable.
        if (bean != null) {
            return bean.bizId;
        }
        return "";
    }

    /**
     * 获取业务二级编号
     */
    @Nullable
    public static String getBizSubId(RegistryBean bean) {
        if (bean != null) {
            return bean.bizSubId;
        }
        return "";
    }

    /**
     * 获取普通参数字符串
     */
    @Nullable
    public static String getParams(RegistryBean bean) {
        if (bean != null) {
            return bean.paramsString;
        }
        return "";
    }

    /**
     * 从NotNull的registry字符串中获取参数值
     * 如果没有，为Null
     * 会自动UrlDecode
     *
     * @param registryParams registry全部参数
     * @param key            参数键值
     * @return 单个参数值
     */
    @Nullable
    @Deprecated
    public static String getParamValue(String registryParams, String key) {
        if (TextUtils.isEmpty(registryParams)
            || TextUtils.isEmpty(key)) {
            return null;
        }

        try {
            String[] params = registryParams.split("&");
            for (String kv : params) {
                // Matching on the prefix "key=" keeps "id" from matching "vid=3". Only the first
                // matching pair is used, and its text after "=" is passed through UrlCodec.decode.
                if (!TextUtils.isEmpty(kv) && kv.startsWith(key + "=")) {
                    return UrlCodec.decode(
                            kv.substring(key.length() + 1));
                }
            }
        } catch (Exception e) {
            // Any exception while splitting or decoding is logged, and the method falls through to
            // return null.
            LogUtils.error(TAG, "error=" + e);
        }

        return null;
    }

    /**
     * 从NotNull的registry字符串中获取参数表
     *
     * @param registryParams registry全部参数
     * @return 参数表
     */
    @Deprecated
    public static Map<String, String> parseParamMap(String registryParams) {
        Map<String, String> map = new ArrayMap<>();
        fillParamMap(registryParams, map);
        return map;
    }

    /**
     * 解析Registry参数，提取Pair的kv填入map
     *
     * @param registryParams registry参数字符串
     * @param map            填充的参数表
     */
    private static void fillParamMap(String registryParams, Map<String, String> map) {
        if (TextUtils.isEmpty(registryParams)) {
            return;
        }

        String[] kvs = registryParams.split("&");
        for (String kv : kvs) {
            if (TextUtils.isEmpty(kv)) {
                continue;
            }
            // Only the text between the first and second "=" is kept, so "a=b=c" stores "b" for
            // "a". "a=" splits to one element, because String.split drops trailing empty strings,
            // so it is skipped. "=x" is skipped for its empty key.
            String[] values = kv.split("=");
            if (values.length > 1 && !TextUtils.isEmpty(values[0])) {
                String key = values[0];
                String value = values[1];
                // An empty value is reached for input such as "a==b", where split yields an empty
                // middle element. A later pair with the same key overwrites an earlier one.
                if (TextUtils.isEmpty(value)) {
                    map.put(key, "");
                } else {
                    map.put(key, UrlCodec.decode(value));
                }
            }
        }
    }

    /**
     * 根据Registry字符串，解析对应的bean
     *
     * @param registry Registry字符串
     */
    @Nullable
    public static RegistryBean parseRegistryBean(String registry) {
        if (TextUtils.isEmpty(registry)) {
            return null;
        }
        try {
            // A malformed string throws JSONException, which is caught below so the method returns
            // null.
            JSONObject json = new JSONObject(registry);
            RegistryBean bean = new RegistryBean();
            {
                bean.bizId = json.optString("biz_id");
                bean.bizPlugin = json.optString("biz_plugin");
            }
            JSONObject params = json.optJSONObject("biz_params");
            // Without a biz_params object, bizSubId and all four parameter strings stay null and
            // the maps stay empty.
            if (params != null) {
                bean.bizSubId = params.optString("biz_sub_id");

                // optString returns "" when the key is absent, which fillParamMap treats as
                // nothing to add.
                bean.paramsString = params.optString("biz_params");
                fillParamMap(bean.paramsString, bean.paramMap);

                bean.dynamicParamsString = params.optString("biz_dynamic_params");
                fillParamMap(bean.dynamicParamsString, bean.dynamicParamMap);

                bean.extendParamsString = params.optString("biz_extend_params");
                fillParamMap(bean.extendParamsString, bean.extendParamMap);

                bean.statisticsString = params.optString("biz_statistics");
                fillParamMap(bean.statisticsString, bean.statisticsMap);
            }
            JSONObject redirect = json.optJSONObject("biz_redirect");
            if (redirect != null) {
                bean.redirectBizId = redirect.optString("biz_id");
                bean.redirectBizPlugin = redirect.optString("biz_plugin");
                // The flag is set whenever a biz_redirect object exists, even if its fields are
                // empty. toJson relies on this flag to decide whether to write the redirect block
                // back.
                bean.redirectFlag = "true";
            }
            return bean;
        } catch (Exception e) {
            LogUtils.error(TAG, "error=" + e);
        }

        return null;
    }

    public static String toJson(RegistryBean bean) {
        if (bean == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            {
                // org.json's put with a null value stores no key, so null fields are simply absent
                // from the output.
                json.put("biz_id", bean.bizId);
                json.put("biz_plugin", bean.bizPlugin);
            }
            {
                JSONObject paramJson = new JSONObject();
                paramJson.put("biz_sub_id", bean.bizSubId);

                paramJson.put("biz_params", bean.paramsString);
                paramJson.put("biz_dynamic_params", bean.dynamicParamsString);
                paramJson.put("biz_extend_params", bean.extendParamsString);
                paramJson.put("biz_statistics", bean.statisticsString);
                json.put("biz_params", paramJson);
            }
            // A bean parsed without biz_redirect, or built by hand without setting the flag,
            // produces JSON with no redirect block.
            if ("true".equals(bean.redirectFlag)) {
                JSONObject redirect = new JSONObject();
                redirect.put("biz_id", bean.redirectBizId);
                redirect.put("biz_plugin", bean.redirectBizPlugin);
                json.put("biz_redirect", redirect);
            }
            return json.toString();
        } catch (Exception e) {
            // Any JSONException is logged, and the method returns "" instead of partial JSON.
            LogUtils.error(TAG, "error=" + e);
        }

        return "";
    }
}
