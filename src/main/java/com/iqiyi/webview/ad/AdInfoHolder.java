/*
 * Holds the ad extras of a web view configuration, parsed by AdExtraEntity.parse once when
 * fromConfiguration builds the holder and then read back through getAdInfo.
 */
package com.iqiyi.webview.ad;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

public class AdInfoHolder
{
    private AdExtraEntity adInfo;

    public static AdInfoHolder fromConfiguration(CommonWebViewConfiguration configuration) {
        AdInfoHolder adInfoHolder = new AdInfoHolder();
        adInfoHolder.adInfo = AdExtraEntity.parse(configuration.adExtrasInfo);

        return adInfoHolder;
    }

    public AdExtraEntity getAdInfo() {
        return adInfo;
    }
}
