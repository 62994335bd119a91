/*
 * Holds integer counts per string key in a TreeMap, which keeps its keys in sorted string order.
 */
package com.velreren.youxi.common.date.bean;

import java.util.TreeMap;

public class DayCountBean {

    TreeMap<String, Integer> dayCounts;

    public TreeMap<String, Integer> getDayCounts() {
        return dayCounts;
    }

    public void setDayCounts(TreeMap<String, Integer> data) {
        this.dayCounts = data;
    }
}
