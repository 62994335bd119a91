/*
 * Handler behind PingBackEnum.EXCEPTION; prepare and fillData are empty, so it adds no fields.
 */
package com.velreren.youxi.common.pingback.click;

import com.alibaba.fastjson.JSONObject;

/**
 * 异常上报
 */
public class ExceptionPingBack extends PingBackHandler {
    @Override
    public void prepare() {

    }

    @Override
    public void fillData(JSONObject fields) {

    }
}
