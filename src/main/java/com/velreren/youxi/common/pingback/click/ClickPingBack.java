/*
 * Handler behind PingBackEnum.CLICK; prepare and fillData are empty, so it adds no fields.
 */
package com.velreren.youxi.common.pingback.click;

import com.alibaba.fastjson.JSONObject;

public class ClickPingBack extends PingBackHandler {

    @Override
    public void prepare() {

    }

    @Override
    public void fillData(JSONObject fields) {

    }
}
