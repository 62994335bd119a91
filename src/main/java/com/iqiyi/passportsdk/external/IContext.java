/*
 * Declares the values the passport SDK reads from its host: RSA modulus, network security
 * parameters, platform and app identifiers, language, device fingerprint and a GPS pair.
 */
package com.iqiyi.passportsdk.external;

import androidx.core.util.Pair;

import java.util.Map;

public interface IContext {
    String getRSAModulus();

    Map<String,String> getNetworkSecurityParams();

    String getPtid();
    /**
     * 联运标识
     */
    String getUnionApp();
    /**
     * 获取多语言
     */
    String getLang();

    String getApp_lm();

    String getAgentType();

    String getAgentTypeForH5();

    String getPingbackPlatform();

    String getDfp();
    /**
     * 获取手机当前的GPS信息
     */
    Pair<String, String> getGPSInfo();
}
