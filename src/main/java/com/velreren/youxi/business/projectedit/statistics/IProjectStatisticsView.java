/*
 * Lets the statistics presenter hand the loaded JSON to its screen.
 */
package com.velreren.youxi.business.projectedit.statistics;

import com.alibaba.fastjson.JSONObject;

public interface IProjectStatisticsView {
    /**
     * 回显数据
     */
    void callBack(JSONObject jsonObject);
}
