/*
 * Adds business-code, timestamp and signature parameters to requests bound for the gateway API or
 * analysis URL prefixes, and builds signed URLs. signParams and signMap first merge the URL's
 * query into the parameters, then sign only when the URL matches and no "sign" entry exists. Each
 * path ends in sign(params, key), which hashes the sorted parameters plus a key. The business code
 * read from config is cached in a shared static field.
 */
package com.velreren.youxi.common.utils;

import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.http.UrlUtils;
import com.velreren.youxi.common.utils.date.TimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class SignUtils {

    /**
     * Filled from decryptConfig on first use by the add methods and read by getBusinessCode; empty
     * means not yet loaded.
     */
    public static String businessCode;  //业务码

    public static RequestParams2 signParams(RequestParams2 params,
            final String url) {
        // A null params gets a fresh object, so needsSign below never sees null.
        RequestParams2 reqParams = (params == null) ? new RequestParams2()
                : params;
        reqParams = UrlUtils.parseQueryToParams(reqParams, url);

        if (needsSign(url, reqParams)) {
            reqParams = addSignedParams(reqParams);
        }

        return reqParams;
    }

    public static Map<String, Object> signMap(Map<String, Object> params,
            final String url) {
        Map<String, Object> resParams = (params == null) ? new HashMap<String, Object>()
                : params;
        resParams = UrlUtils.parseQueryToMap(resParams, url);

        // Unlike signParams, an empty map (no entries and no query in the URL) is returned
        // unsigned, because needsSignMap requires a non-empty map.
        if (needsSignMap(url, resParams)) {
            resParams = addSignedMap(resParams);
        }

        return resParams;
    }

    public static String buildSignedUrl(String url) {
        Map<String, Object> signParams = new HashMap<String, Object>();
        // bc and the key both depend on the URL; for a URL that matches none of the prefixes, both
        // are empty strings.
        signParams.put("bc", getBusinessCode(url));
        signParams.put("ts", TimeFormatter.currentTimestamp());
        String signKey = getSignKey(url);
        // Only this path lowercases the signature; the add methods keep the hash output as
        // returned.
        signParams.put("sign", sign(signParams, signKey).toLowerCase());

        StringBuffer strBuf = new StringBuffer(url);
        if (signParams.size() > 0) {
            strBuf.append("?");
            // HashMap iteration order is unspecified, so the order of bc, ts and sign in the query
            // can vary, and a trailing "&" is left after the last pair.
            for (Iterator iter = signParams.keySet().iterator(); iter.hasNext(); ) {
                String key = (String) iter.next();
                if (key != null) {
                    String value = (String) signParams.get(key);
                    strBuf.append(key).append("=").append(StringUtils.defaultIfNull(value, ""))
                            .append("&");
                }
            }
        }
        return strBuf.toString();
    }

    public static RequestParams2 addSignedParams(RequestParams2 params) {
        // Writes into the given object rather than a copy, and uses the config key whatever the
        // URL, unlike getSignKey.
        RequestParams2 reqParams = (params == null) ? new RequestParams2() : params;
        if (CommonUtils.isNullOrEmpty(businessCode)) {
            businessCode = AppIdConfig.getInstance().decryptConfig("20E4E127FBF5B66D48E932F2A6B4BB4C");
        }
        reqParams.add("bc", businessCode);
        reqParams.add("ts", TimeFormatter.currentTimestamp());
        String signKey = AppIdConfig.getInstance().decryptConfig("D58D4A5570A03244C215D1FF1707CA329A0C7C2740EB3B1FC10DED1DBBC65540");
        // The signature is computed before "sign" is added, and sign() also drops any "sign" key,
        // so an old signature never feeds into the new one.
        reqParams.add("sign", sign(reqParams.getParams(), signKey));
        return reqParams;
    }

    public static Map addSignedMap(Map<String, Object> params) {
        Map<String, Object> reqParams = (params == null) ? new HashMap<String, Object>() : params;
        if (CommonUtils.isNullOrEmpty(businessCode)) {
            businessCode = AppIdConfig.getInstance().decryptConfig("20E4E127FBF5B66D48E932F2A6B4BB4C");
        }
        reqParams.put("bc", businessCode);
        reqParams.put("ts", TimeFormatter.currentTimestamp());
        String signKey = AppIdConfig.getInstance().decryptConfig("D58D4A5570A03244C215D1FF1707CA329A0C7C2740EB3B1FC10DED1DBBC65540");
        reqParams.put("sign", sign(reqParams, signKey));
        return reqParams;
    }


    public static String getBusinessCode(final String url) {
        String businessCode = "";
        // Analysis URLs get a fixed literal, gateway URLs get the cached code or a fresh decrypt
        // that is not stored, and any other URL gets "".
        if (url.startsWith("http://analysis-test.example/") || url.startsWith("https://analysis.example/")) {
            businessCode = "app_id_placeholder";
        }

        if (url.startsWith("http://gateway-test.example/mamsapp/api/") || url.startsWith("https://gateway.example/mamsapp/api/")) {
            businessCode = CommonUtils.isNullOrEmpty(SignUtils.businessCode)
                    ? AppIdConfig.getInstance().decryptConfig("20E4E127FBF5B66D48E932F2A6B4BB4C")
                    : SignUtils.businessCode;
        }
        return businessCode;
    }

    public static String getSignKey(final String url) {
        String signKey = "";
        if (url.startsWith("http://analysis-test.example/") || url.startsWith("https://analysis.example/")) {
            // The test analysis host uses a different literal key from the production one.
            signKey = url.startsWith("http://analysis-test.example/") ? "app_id_placeholder" : "sign_key_placeholder";
        }

        if (url.startsWith("http://gateway-test.example/mamsapp/api/") || url.startsWith("https://gateway.example/mamsapp/api/")) {
            signKey = AppIdConfig.getInstance().decryptConfig("D58D4A5570A03244C215D1FF1707CA329A0C7C2740EB3B1FC10DED1DBBC65540");
        }
        return signKey;
    }

    public static String sign(Map<String, Object> params) {
        // Null or empty params give null rather than a hash of the key alone.
        if (CollectionUtils.isMapEmpty(params)) {
            return null;
        }

        String signKey = AppIdConfig.getInstance().decryptConfig("D58D4A5570A03244C215D1FF1707CA329A0C7C2740EB3B1FC10DED1DBBC65540");
        return sign(params, signKey);
    }

    public static boolean needsSign(final String url,
            RequestParams2 reqParams) {

        // True only for a non-empty URL that starts with one of the four gateway or analysis
        // prefixes, with params that hold no "sign" key.
        boolean needsSign = !CommonUtils.isNullOrEmpty(url) && ((url
                .startsWith("http://gateway-test.example/mamsapp/api/")
                || url.startsWith("https://gateway.example/mamsapp/api/")) || (url
                .startsWith("http://analysis-test.example/") || url
                .startsWith("https://analysis.example/")))
                && !reqParams.getParams().containsKey("sign");

        return needsSign;
    }

    public static boolean needsSignMap(final String url,
            Map<String, Object> reqParams) {

        boolean needsSign = !CommonUtils.isNullOrEmpty(url) && CollectionUtils
                .isMapNotEmpty(reqParams) && ((url
                .startsWith("http://gateway-test.example/mamsapp/api/")
                || url.startsWith("https://gateway.example/mamsapp/api/")) || (url
                .startsWith("http://analysis-test.example/") || url
                .startsWith("https://analysis.example/")))
                && !reqParams.containsKey("sign");

        return needsSign;
    }

    public static String sign(Map<String, Object> params,
            String signKey) {
        // TreeMap sorts keys in natural order, so the same params give the same string whatever
        // their insertion order.
        SortedMap<String, Object> tm = new TreeMap<String, Object>(params);
        tm.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Object key : tm.keySet()) {
            if (key != null) {

                Object temp = tm.get(key);
                String value = "";

                // Long, Integer and String values are rendered as text; any other type, or null,
                // signs as an empty value.
                if (temp instanceof Long) {
                    Long longValue = (Long) temp;
                    value = CommonUtils.positiveLongToString(longValue);
                } else if (temp instanceof Integer) {
                    Integer integerValue = (Integer) temp;
                    value = CommonUtils.intToString(integerValue);
                } else if (temp instanceof String) {
                    value = (String) temp;
                }

                sb.append(key).append("=").append(StringUtils.defaultIfNull(value, ""))
                        .append("|");
            }
        }
        // Example: {ts="100", bc="x"} builds "bc=x|ts=100|", then the key is appended before
        // HashUtils hashes the whole string.
        sb.append(signKey);
        String signValue = new HashUtils().hash(sb.toString());
        return signValue;
    }
}
