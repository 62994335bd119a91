/*
 * Maps string keys to DayCountBean objects in a TreeMap, so iteration follows sorted key order;
 * the caller supplies the map itself.
 */
package com.velreren.youxi.common.date.bean;

import java.io.Serializable;
import java.util.TreeMap;

public class MonthsDataBean implements Serializable {
    TreeMap<String, DayCountBean> monthDateMap;

    public TreeMap<String, DayCountBean> getMonthDateMap() {
        return monthDateMap;
    }

    public void setMonthDateMap(TreeMap<String, DayCountBean> monthDateMap) {
        this.monthDateMap = monthDateMap;
    }
}
