/*
 * Base type for pingback handlers, each of which fills event fields into a JSONObject.
 */
package com.velreren.youxi.common.pingback.click;

import com.alibaba.fastjson.JSONObject;

public abstract class PingBackHandler {

    public abstract void prepare();

    public abstract void fillData(JSONObject fields);

}
