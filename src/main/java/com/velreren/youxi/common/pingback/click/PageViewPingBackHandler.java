/*
 * Handler behind PingBackEnum.PAGEVIEW; prepare and fillData are empty, so it adds no fields to
 * JSON.
 */
package com.velreren.youxi.common.pingback.click;

import com.alibaba.fastjson.JSONObject;

/**
 * 用户进入某个页面后，页面级pv上报
 */
public class PageViewPingBackHandler extends PingBackHandler {
    @Override
    public void prepare() {

    }

    @Override
    public void fillData(JSONObject fields) {

    }
}
