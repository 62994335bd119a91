/*
 * Handler behind PingBackEnum.STAYINGTIME; prepare and fillData are empty, so it adds no fields to
 * JSON.
 */
package com.velreren.youxi.common.pingback.click;

import com.alibaba.fastjson.JSONObject;

/**
 * 页面停留时长pingback
 */
public class StayingTimePingBackHandler extends PingBackHandler {
    @Override
    public void prepare() {

    }

    @Override
    public void fillData(JSONObject fields) {

    }
}
