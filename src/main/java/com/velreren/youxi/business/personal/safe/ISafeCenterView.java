package com.velreren.youxi.business.personal.safe;

/**
 * 功能描述:安全中心的View类
 */

public interface ISafeCenterView {

    /**
     * 展示微信绑定情况
     */
    void updateWeiXinStatus();

}
