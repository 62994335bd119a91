/*
 * Fallback handler from the factory and the enum when no other handler is made; it does nothing.
 */
package com.velreren.youxi.common.pingback.click;

import com.alibaba.fastjson.JSONObject;

public class DefaultPingBack extends PingBackHandler {

    @Override
    public void prepare() {

    }

    @Override
    public void fillData(JSONObject fields) {

    }
}
