/*
 * Builds a request signature by hashing the sorted parameters and the key through
 * HashUtils.digest.
 */
package com.velreren.baselib.security;

import android.text.TextUtils;

import java.util.TreeMap;
import java.util.Map;

public class SignUtils {
    public static String signParams(Map<String, String> params, String key) {
        /**
         * 拼接集合中所有数据成为一个字符串
         * 0. 使用TreeMap支持排序，因为我们要字典排序
         * 1. 字典排序
         * 2. 将 参数和参数值 使用'='符号连接起来，每一组参数之间使用'|'连接起来,每一组参数和值当做一个小字符串
         * 3. 末尾加上一个密钥,然后计算签名
         */
        TreeMap<String, String> localTreeMap = new TreeMap<>(params);
        // Any existing "sign" entry is left out and empty or null values become empty text; for
        // example, {b=2, a=1, sign=x} with key k hashes "a=1|b=2|k".
        localTreeMap.remove("sign");

        StringBuilder allParamBuilder = new StringBuilder();
        for (String s : localTreeMap.keySet()) {
            String tempValue = localTreeMap.get(s);
            if (TextUtils.isEmpty(tempValue)) {
                tempValue = "";
            }
            allParamBuilder.append(s).append("=").append(tempValue).append("|");
        }


        allParamBuilder.append(key);

        return HashUtils.digest(allParamBuilder.toString());
    }
}
